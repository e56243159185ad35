package app.graph;

import x.graph.Graph;
import x.graph.GraphIterator;
import x.graph.Node;

/**
 * Walks the nodes of a graph and hands each node that is neither hidden nor excluded to the
 * collector, as long as the collector has no results.
 */
final class FilteredIterator implements IncrementalTask
{
    private final GraphIterator source;
    private final NodeCollector owner;
        
    FilteredIterator(final NodeCollector collector, final Graph graph)
    {
        owner = collector;
        source = graph.nodes();
        // The iterator is positioned once here; each advance call continues from where the
        // previous one stopped.
        source.toFirst();
    }

    public boolean advance()
    {
        final boolean alternate = Config.alternateMode;

        // Collection stops as soon as owner.results is non-empty, leaving the current node
        // unvisited. In alternateMode this returns on the first check without visiting any node.
        while(source.ok())
        {
            final boolean empty = owner.results.isEmpty();

            if(alternate)
            {
                return !empty;
            }

            if(!empty)
            {
                break;
            }

            final Node node = source.node();
            // The excluded set is indexed by the node key's index.
            if(!node.isHidden() && !owner.excluded.get(node.getKey().index()))
            {
                owner.collect(node);
            }

            source.next();
        }

        // True only once every node has been walked; false means the walk stopped early with
        // results.
        return !source.ok();
    }
}

// END OF FILE.
