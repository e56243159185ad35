package app.graph;

/** Work done a part at a time. */
interface IncrementalTask {
    /** Does the next part; true once all the work is done. */
    boolean advance();
}
