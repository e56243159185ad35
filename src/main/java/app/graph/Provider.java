package app.graph;

/**
 * Factory for RealizerHandle instances.
 * 
 */
public interface Provider
{
  /**
   * Provides a RealizerHandle instance.
   */
  public RealizerHandle provide();
}
