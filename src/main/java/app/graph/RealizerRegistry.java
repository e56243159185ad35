package app.graph;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Registry of named node configurations. Each configuration holds one
 * instance per configurable aspect of a node.
 */
public final class RealizerRegistry {
  /**
   * The configuration named "DEFAULT".
   */
  private final NodeConfiguration defaultConfiguration;
  /** Maps configuration names to configurations. */
  Map configurations;
  /**
   * Unmodifiable live view of the map's keys, so later adds and removes show up here without
   * rebuilding the set.
   */
  Set configurationNames;
  
  /**
   * Creates a RealizerRegistry.
   */
  RealizerRegistry(){
    // This configuration is never put into the map, so looking up the name "DEFAULT" by name fails
    // unless it is added explicitly.
    defaultConfiguration=new NodeConfiguration("DEFAULT");
    configurations = new HashMap();
    configurationNames = Collections.unmodifiableSet(configurations.keySet());
  }
  
  public Map createMap()
  {
    return new HashMap();
  }
  
  /**
   * Adds a new configuration with the given <code>name</code> to this registry.
   * The configuration is given as part of the <code>config</code> map, whose
   * keys are the configuration types and whose values are the matching
   * instances.
   * @param name the name of the configuration to be added. 
   * An eventually existing configuration with the given name will be
   * overwritten.
   * @param config the entries of this map specify the configuration instances
   * for the specific configurable properties.
   * @see #getConfiguration(String)
   */
  public void addConfiguration(String name, Map config)
  {
    // Every known type is read from the map; missing types become null fields and other keys are
    // ignored. A value of the wrong type throws ClassCastException before anything is stored.
    final NodeConfiguration cfg=createConfiguration(name,config);
    
    // Nodes already holding a configuration of this name keep the old instance; only later lookups
    // get the new one.
    configurations.put(name, cfg);
  }
  
  /**
   * Returns the instance of the given configuration type from the named
   * configuration, or <code>null</code> if there is no such configuration
   * or the type is not a known configuration type.
   */
  public Object getConfigurationValue(String configName, Class aConfigType)
  {
    // An unknown name yields null here, whereas getConfiguration throws.
    final NodeConfiguration config = (NodeConfiguration) configurations.get(configName);
    if(config==null)return null;
    // Types are compared by identity, so a subclass of a configuration type is not matched.
    if(aConfigType == Xr.class)
    {
      return config.shape;
    }
    else if(aConfigType == xA.class)
    {
      return config.fill;
    }
    else if(aConfigType == rU.class)
    {
      return config.border;
    }
    else if(aConfigType == gV.class)
    {
      return config.label;
    }
    else if(aConfigType == xi.class)
    {
      return config.arrow;
    }
    else if(aConfigType == Hh.class)
    {
      return config.image;
    }
    else if(aConfigType == xY.class)
    {
      return config.color;
    }
    else if(aConfigType == CC.class)
    {
      return config.text;
    }
    else if(aConfigType == xc.class)
    {
      return config.position;
    }
    else if(aConfigType == HZ.class)
    {
      return config.size;
    }
    else if(aConfigType == Hi.class)
    {
      return config.group;
    }
    else if(aConfigType == app.graph.C.w.class)
    {
      return config.extra;
    }
    else if(aConfigType == HW.class)
    {
      return config.line;
    }
    else if(aConfigType == XB.class)
    {
      return config.listener;
    }
    else if(aConfigType == Sw.class)
    {
      return config.style;
    }
    else if(aConfigType == MD.class)
    {
      return config.data;
    }
    else if(aConfigType == K.class)
    {
      return config.userData;
    }
    return null;
  }
  
  /** 
   * Gets the default configuration.
   */
  NodeConfiguration getDefaultConfiguration(){
    return defaultConfiguration;
  }
  
  /**
   * Gets the configuration with the given <code>name</code>.
   * @param name the name of a configuration added through
   * {@link #addConfiguration(String,java.util.Map) addConfiguration(String,Map)}
   * @return the configuration with the given <code>name</code>.
   * @throws IllegalArgumentException if there is no configuration with the
   * given <code>name</code>.
   * @see #addConfiguration(String,java.util.Map)
   */
  NodeConfiguration getConfiguration(final String name){
    final NodeConfiguration cfg=(NodeConfiguration)configurations.get(name);
    
    if(cfg==null){
      throw new IllegalArgumentException(
              "Given configuration for GenericNodeRealizer does not exist: \""+
      name+"\"");
    }
    
    return cfg;
  }
  
  /**
   * Changes the configuration of the given node and refreshes it if the
   * configuration differs from its current one.
   * @param nr the node whose configuration is set.
   * @param configurationName the name for a configuration previously added via
   * {@link #addConfiguration(String,java.util.Map) addConfiguration(String,Map)}
   * 
   * @throws IllegalArgumentException if the given <code>configurationName</code>
   * does not exist as a well-known configuration name.
   * 
   * @see #addConfiguration(String,java.util.Map)
   */
  public void setConfiguration(GenericNodeRealizer nr, final String configurationName)
  {
    final NodeConfiguration cfg = getConfiguration(configurationName);
    // Identity check: setting the same instance again skips the refresh. A configuration re-added
    // under the same name is a new instance and still triggers one.
    if(nr.configuration != cfg)
    {
      nr.configuration = cfg;
      refreshNode(nr);
    }
  }
  
  /**
   * Gets the set of currently available configuration names.
   */
  public Set getConfigurationNames(){
    return configurationNames;
  }
  
  /**
   * Removes the configuration from the internal configurations Map.
   * @param name the name of a configuration added through
   * {@link #addConfiguration(String,java.util.Map) addConfiguration(String,Map)}
   */
  public void removeConfiguration(String name)
  {
    // Nodes using this configuration keep it; only lookups by name fail afterwards.
    configurations.remove(name);
  }
  
  /**
   * Refreshes the given node. The configuration listener, if any, is notified
   * first.
   */
  static void refreshNode(GenericNodeRealizer node)
  {

    // The listener comes from the node's current configuration, so after a change it is the new
    // configuration's listener. The node must already have a configuration.
    final XB cl=node.configuration.listener;

    if(cl!=null)
    {
      cl.onConfigChanged(node);
    }

    // Bounds are updated after the listener runs and before the node is invalidated, so listener
    // changes are included.
    node.updateBounds();
    node.invalidateNode();
  }
  
  /**
   * Creates a configuration from the given values, applies it to the node and
   * refreshes the node.
   * @param name the name of the new configuration 
   * @param values a mapping from configuration types to the corresponding instances.
   */
  static void applyConfiguration (final GenericNodeRealizer node, final String name, Map values){
    // The configuration is not registered, so it cannot be found by name and setConfiguration on a
    // registered one always replaces it.
    final NodeConfiguration cfg=createConfiguration(name,values);
    node.configuration=cfg;
    
    refreshNode(node);
  }
  
  private static NodeConfiguration createConfiguration(final String name, final Map config){
    final NodeConfiguration cfg=new NodeConfiguration(name);
    
    cfg.shape=(Xr)config.get(Xr.class);
    cfg.fill=(xA)config.get(xA.class);
    cfg.border=(rU)config.get(rU.class);
    cfg.label=(gV)config.get(gV.class);
    cfg.arrow=(xi)config.get(xi.class);
    cfg.image=(Hh)config.get(Hh.class);
    cfg.color=(xY)config.get(xY.class);
    cfg.text=(CC)config.get(CC.class);
    cfg.position=(xc)config.get(xc.class);
    cfg.size=(HZ)config.get(HZ.class);
    cfg.group=(Hi)config.get(Hi.class);
    cfg.extra=(app.graph.C.w)config.get(app.graph.C.w.class);
    cfg.line=(HW)config.get(HW.class);
    cfg.listener=(XB)config.get(XB.class);
    cfg.style=(Sw)config.get(Sw.class);
    cfg.data=(MD)config.get(MD.class);
    cfg.userData=(K)config.get(K.class);
    return cfg;
  }
}
