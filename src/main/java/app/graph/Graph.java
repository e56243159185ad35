package app.graph;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import x.graph.GraphIterator;

/** A keyed graph made of items, walked in the order of the map it is given. */
class Graph {
    private final Object key;
    private final Map items;

    /** items maps item keys to GraphItems. */
    Graph(Object key, LinkedHashMap items) {
        this.key = key;
        this.items = items;
    }

    Object getKey() {
        return key;
    }

    /** A new cursor over the item keys. */
    GraphIterator getIterator() {
        return new GraphIterator(new ArrayList(items.keySet()));
    }

    GraphItem getItem(Object itemKey) {
        return (GraphItem) items.get(itemKey);
    }
}
