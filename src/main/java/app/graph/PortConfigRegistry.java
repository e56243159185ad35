/*
 * Stores named port configurations, each built from a map keyed by Class objects, and attaches
 * them to ports or looks up one stored implementation by name and class. Ports keep a reference to
 * the entry object, so later register or unregister calls for the same name do not change ports
 * already configured.
 */
package app.graph;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps node port configurations by name.
 */
public final class PortConfigRegistry
{
    /**
     * Maps each registered name to its PortConfiguration; the default configuration is not kept
     * here, so apply and lookup find it only if it is registered under a name.
     */
    final Map entries;
    /**
     * Read-only view backed by entries, so getNames reflects later registrations and removals
     * without copying.
     */
    final Set keySet;

    final PortConfiguration defaultConfig;

    PortConfigRegistry()
    {
        entries = new HashMap();
        keySet = Collections.unmodifiableSet(entries.keySet());
        defaultConfig = new PortConfiguration("DEFAULT");
    }

    /**
     * Returns a fresh empty map for callers to fill with implementations keyed by their class
     * before calling register.
     */
    public Map createMap()
    {
        return new HashMap();
    }

    /**
     * Keys missing from the map leave the matching field null; registering an existing name
     * replaces the stored entry.
     */
    public void register(final String name, final Map map)
    {
        final PortConfiguration entry = new PortConfiguration(name);
        entry.rPImplementation = (rP)map.get(rP.class);
        entry.sRImplementation = (SR)map.get(SR.class);
        entry.m8Implementation = (M8)map.get(M8.class);
        entry.h7Implementation = (H7)map.get(H7.class);
        entry.gvImplementation = (gv)map.get(gv.class);
        entry.hImplementation = (H_)map.get(H_.class);
        entry.gIImplementation = (gI)map.get(gI.class);
        
        entries.put(name, entry);

    }
    
    public void unregister(final String name)
    {
        entries.remove(name);
    }

    public Set getNames()
    {
        return keySet;
    }

    /**
     * Throws for a name never registered or since removed; the assignment is skipped when the port
     * already holds this exact entry.
     */
    public void apply(final NodePort target, final String name)
    {
        final PortConfiguration entry = (PortConfiguration)entries.get(name);
        if(entry == null)
        {
            throw new IllegalArgumentException(
                "NodePort configuration does not exist: \"" + name + "\"");
        }

        if(target.configuration != entry)
        {
            target.configuration = entry;

        }
    }

    public Object lookup(String name, Class type)
    {
        final PortConfiguration entry = (PortConfiguration)entries.get(name);
        if(entry == null)
        {
            return null;
        }

        // Types are matched by identity, so a subclass or any other Class yields null, just like
        // an unknown name.
        if(type == rP.class)
        {
            return entry.rPImplementation;
        }
        else if (type == SR.class)
        {
            return entry.sRImplementation;
        }
        else if (type == M8.class)
        {
            return entry.m8Implementation;
        }
        else if (type == H7.class)
        {
            return entry.h7Implementation;
        }
        else if (type == gv.class)
        {
            return entry.gvImplementation;
        }
        else if (type == H_.class)
        {
            return entry.hImplementation;
        }
        else if (type == gI.class)
        {
            return entry.gIImplementation;
        }

        return null;
    }

    PortConfiguration getDefaultConfig()
    {
        return defaultConfig;
    }
}

// END OF FILE.
