package app.graph;

import java.util.ArrayList;
import java.util.Collection;

import x.X.Node;
import x.X.NodeKey;
import x.X.NodeMap;
import x.v.MapFactory;

/**
 * EdgeSink implementation that records the reported edges and, once a
 * distance level is complete, adds those edges that lead from a collected
 * node to a collected node one level further to the selected edges.
 *
 */
class EdgeCollector implements EdgeSink
{
  private final Collection nodes;
  private final Collection selectedEdges;
  private final NodeMap depths;
  private final ArrayList sources;
  private final ArrayList edges;
  private final ArrayList targets;

  
  /**
   * Creates a new EdgeCollector.
   * @param selectedNodes the collection that receives the reached nodes
   * @param aSelectedEdges the target edge set to which new edges
   *        that connect the collected nodes are added. An edge is only
   *        added if it is not already contained.
   */
  EdgeCollector(final Collection selectedNodes, final Collection aSelectedEdges)
  {
    nodes=selectedNodes;
    selectedEdges=aSelectedEdges;
    depths=MapFactory.createNodeMap();
    sources=new ArrayList();
    edges=new ArrayList();
    targets=new ArrayList();
  }
  
  public void onStart(int maxInclDistance)
  {
  }
  
  /**
   * Runs once the level is complete, so all nodes reached so far are known. Buffers are cleared
   * afterwards and the walk always continues.
   */
  public boolean collectEdges(int currentDistance)
  {
    int i = 0;
    for(int n=edges.size();i<n;i++)
    {
      NodeKey edgeIdentity=(NodeKey)edges.get(i);
      // Skips edges already selected so none is added twice.
      if(!selectedEdges.contains(edgeIdentity))
      {
        Object src=sources.get(i), 
               tgt=targets.get(i);
        if(nodes.contains(src)
          && nodes.contains(tgt))
        {
          // the edge leads from one distance level to the next
          if(depths.getInt(src)+1 == depths.getInt(tgt))
          {
            selectedEdges.add(edgeIdentity);
          }
        }
      }
    }
    sources.clear();
    edges.clear();
    targets.clear();
    return true;
  }
  public void addEdge(Node src, NodeKey key, Node tgt, int currentDistance)
  {
    sources.add(src);
    edges.add(key);
    targets.add(tgt);
  }
  

  public boolean addPath(Node src, NodeKey edge, Node tgt, int currentDistance)
  {
    // record the reached node together with its distance
    nodes.add(tgt);
    // A node reported again gets the later distance.
    depths.setInt(tgt,currentDistance);
    return true;
  }

  public void addNode(Node nd)
  {
    nodes.add(nd);
    // Start nodes are level 0.
    depths.setInt(nd,0);
  }
}
