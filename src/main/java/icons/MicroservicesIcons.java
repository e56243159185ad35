/*
 * Loads IntelliJ icons from SVG files under icons/mq, icons/gutter and icons/oas and exposes them
 * as constants of three nested holder classes. Each holder's static setup calls loadIcon once for
 * each of its icons, when that holder is first used. loadIcon resolves the path through
 * IconManager with this class's class loader and reports a null path or a null result through
 * throwNullArgument. The outer class also keeps many static fields behind public getters and
 * setters, with isNot… negations and …Fallback methods that return a fixed number only while a
 * field is zero. Its static initializer seeds these fields in a fixed order. Some of those seeds
 * depend on fallback values read at that moment.
 */
package icons;

import com.intellij.ui.IconManager;

import runtime.support.GuardException;

/**
 * Only static members are declared, so every value here is shared by all callers. The nested MQ
 * and Gutter holders call loadIcon from their field initializers, and Oas does the same for its
 * icon. Using any of them therefore first runs this class's static initializer, then the holder's
 * own.
 */
public final class MicroservicesIcons {
    /**
     * Static fields hold no defaults of their own. Strings and arrays start null, ints start 0 and
     * booleans start false. The static block below tests those starting values to decide what to
     * seed.
     */
    private static java.lang.String statusText;
    private static java.lang.String[] pairs;
    private static int[] rowHeights;
    private static int[] lineWidths;
    private static int[] spans;
    private static java.lang.String caption;
    private static java.lang.String[] ids;
    private static java.lang.String label;
    private static int timeout;
    private static boolean initialized;
    private static int greenCount;
    private static boolean animated;
    private static int greenY;
    /**
     * Arrays typed with this class are only ever created empty by the static block, so every
     * element stays null unless a caller fills it in after setX hands the array in.
     */
    private static MicroservicesIcons[] instances;
    private static java.lang.String hyperlink;
    private static boolean drawn;
    private static java.lang.String[] kinds;
    private static boolean secure;
    private static boolean visible;
    private static int attempts;
    private static int dotDiameter;
    private static boolean ready;
    private static int retryCount;
    private static java.lang.String[] patterns;
    private static boolean recursive;
    private static boolean partial;
    private static MicroservicesIcons[] registry;
    private static MicroservicesIcons[] cache;
    private static java.lang.String[] notes;
    private static int verticalStep;
    private static MicroservicesIcons[] pool;
    private static int hostDotX;
    private static MicroservicesIcons[] holders;
    private static MicroservicesIcons[] copies;
    private static int[] margins;
    private static int dotSpacing;
    private static java.lang.String[] aliases;
    private static java.lang.String tooltipText;
    private static java.lang.String summary;
    private static int currentProgress;
    private static boolean replay;
    private static int[] dotOffsets;
    private static java.lang.String[] scopes;
    private static java.lang.String[] headers;
    private static int progress;
    private static int[] widths;
    private static java.lang.String[] names;
    private static java.lang.String[] fragments;
    private static java.lang.String[] suffixes;
    private static int[] heights;
    private static java.lang.String[] groups;
    private static java.lang.String footer;
    private static int step;
    private static MicroservicesIcons[] snapshots;
    private static MicroservicesIcons[] backups;
    private static int[] offsets;
    private static boolean aborted;
    private static java.lang.String[] keywords;
    private static int minimumProgress;
    private static MicroservicesIcons[] mirrors;
    private static int[] sizes;
    private static int[] indices;
    private static boolean paused;
    private static int index;
    private static java.lang.String[] tags;
    private static boolean locked;
    private static int[] counts;
    private static int[] limits;
    private static int[] weights;
    private static MicroservicesIcons[] replicas;
    private static boolean pinned;
    private static java.lang.String[] extras;
    private static java.lang.String[] values;
    private static int[] columns;
    private static java.lang.String[] languages;
    private static MicroservicesIcons[] peers;
    private static int[] rows;
    private static boolean experimental;
    private static java.lang.String[] emails;
    private static MicroservicesIcons[] siblings;
    private static MicroservicesIcons[] children;
    private static int[] ranges;
    private static int[] gaps;
    private static java.lang.String description;
    private static int counter;
    private static int[] insets;
    private static boolean hidden;
    private static MicroservicesIcons[] parents;
    private static int[] paddings;
    private static java.lang.String template;
    private static java.lang.String[] entries;
    private static java.lang.String[] prefixes;
    private static boolean enabled;
    private static java.lang.String[] zones;
    private static java.lang.String hostName;
    private static java.lang.String[] categories;
    private static MicroservicesIcons[] nodes;
    private static int threshold;
    private static java.lang.String banner;
    private static boolean compact;
    private static int capacity;
    private static MicroservicesIcons[] members;
    private static MicroservicesIcons[] owners;
    private static MicroservicesIcons[] targets;
    private static MicroservicesIcons[] listeners;
    private static java.lang.String[] domains;
    private static int[] borders;
    private static java.lang.String owner;
    private static int[] positions;
    private static int[] slots;
    private static java.lang.String alias;
    private static MicroservicesIcons[] observers;
    private static java.lang.String prefix;
    private static MicroservicesIcons[] delegates;
    private static MicroservicesIcons[] handlers;
    private static java.lang.String[] replayQueue;
    private static int interval;
    private static int[] levels;
    private static boolean locating;
    private static MicroservicesIcons[] providers;
    private static MicroservicesIcons[] consumers;
    private static java.lang.String path;
    private static int[] ports;
    private static int[] codes;
    private static MicroservicesIcons[] producers;
    private static java.lang.String[] options;
    private static java.lang.String[] schemas;
    private static int delay;
    private static java.lang.String host;
    private static int[] stepSizes;
    private static int level;
    private static java.lang.String[] pending;
    private static MicroservicesIcons[] readers;
    private static int[] depths;
    private static java.lang.String[] stages;
    private static boolean dirty;
    private static boolean sticky;
    private static java.lang.String image;
    private static int limit;
    private static int[] priorities;
    private static MicroservicesIcons[] writers;
    private static MicroservicesIcons[] workers;
    private static java.lang.String[] components;
    private static java.lang.String[] steps;
    private static java.lang.String name;
    private static java.lang.String[] sources;
    private static boolean strict;
    private static java.lang.String message;
    private static boolean frozen;
    private static java.lang.String[] history;
    private static int[] delays;
    private static java.lang.String[] extensions;
    private static boolean dismissed;
    private static boolean delayedRepaint;
    private static int depth;
    private static java.lang.String[] groupIds;
    private static boolean busy;
    private static java.lang.String key;
    private static java.lang.String[] labels;
    private static java.lang.String text;
    private static MicroservicesIcons[] clients;
    private static int[] durations;
    private static boolean cached;
    private static java.lang.String comment;
    private static java.lang.String[] titles;
    private static MicroservicesIcons[] servers;
    private static int priority;
    private static boolean loaded;
    private static java.lang.String[] captions;
    private static java.lang.String[] paths;
    /**
     * The last field declared, and the first one the static block touches.
     */
    private static boolean active;

    static {
        // active starts false, so this sets it to true, and isNotActive returns false afterwards.
        if (!isActive()) {
            setActive(true);
        }
        // paths starts null, so it becomes a two-element array whose slots are both null.
        if (getPaths() == null) {
            setPaths(new String[2]);
        }
        // captions becomes a five-element array of nulls because it starts null.
        if (getCaptions() == null) {
            setCaptions(new String[5]);
        }
        // The branch is entered only if loaded is already true. At this point it still holds
        // false, so loaded stays false and isNotLoaded returns true after initialization.
        if (isLoaded()) {
            setLoaded(true);
        }
        // The test is for a non-zero priority. priority is still 0 here, so it stays 0 and
        // priorityFallback later returns 46.
        if (getPriority() != 0) {
            setPriority(26);
        }
        if (getServers() != null) {
            setServers(new MicroservicesIcons[4]);
        }
        if (getTitles() != null) {
            setTitles(new String[3]);
        }
        if (getComment() != null) {
            setComment("zzRXSc");
        }
        if (isCached()) {
            setCached(true);
        }
        if (getDurations() != null) {
            setDurations(new int[5]);
        }
        // clients starts null, so it becomes an array of four null references to this class.
        if (getClients() == null) {
            setClients(new MicroservicesIcons[4]);
        }
        // text starts null and receives a fixed literal. Callers that read getText before any
        // setText see that literal.
        if (getText() == null) {
            setText("lqQyCc");
        }
        if (getLabels() != null) {
            setLabels(new String[1]);
        }
        if (getKey() != null) {
            setKey("wRH7D");
        }
        if (isBusy()) {
            setBusy(true);
        }
        // groupIds becomes a five-element array of nulls.
        if (getGroupIds() == null) {
            setGroupIds(new String[5]);
        }
        // The seed depends on order. depth is still 0, so depthFallback returns 80, which is
        // non-zero, and depth is set to 86. If setDepth ran earlier with a non-zero value,
        // depthFallback would return 0 and this seed would not apply.
        if (depthFallback() != 0) {
            setDepth(86);
        }
        if (isDelayedRepaint()) {
            setDelayedRepaint(true);
        }
        // dismissed starts false, so the negated test passes and dismissed becomes true.
        if (!isDismissed()) {
            setDismissed(true);
        }
        // extensions becomes a four-element array of nulls.
        if (getExtensions() == null) {
            setExtensions(new String[4]);
        }
        if (getDelays() != null) {
            setDelays(new int[4]);
        }
        if (getHistory() != null) {
            setHistory(new String[4]);
        }
        if (isFrozen()) {
            setFrozen(true);
        }
        if (getMessage() != null) {
            setMessage("UZbIoc");
        }
        // strict is still false, so isNotStrict returns true and strict is set to true.
        if (isNotStrict()) {
            setStrict(true);
        }
        // sources becomes a three-element array of nulls.
        if (getSources() == null) {
            setSources(new String[3]);
        }
        // name starts null and receives a fixed literal.
        if (getName() == null) {
            setName("cCXjXb");
        }
        // steps becomes a two-element array of nulls.
        if (getSteps() == null) {
            setSteps(new String[2]);
        }
        // components becomes a four-element array of nulls.
        if (getComponents() == null) {
            setComponents(new String[4]);
        }
        if (getWorkers() != null) {
            setWorkers(new MicroservicesIcons[3]);
        }
        // writers becomes a one-element array holding a single null reference.
        if (getWriters() == null) {
            setWriters(new MicroservicesIcons[1]);
        }
        // priorities becomes an int array of three zeros.
        if (getPriorities() == null) {
            setPriorities(new int[3]);
        }
        // limit is 0 here, so limitFallback yields 16, which is non-zero, and limit is seeded to
        // 67. After that, limitFallback returns 0.
        if (limitFallback() != 0) {
            setLimit(67);
        }
        if (getImage() != null) {
            setImage("dmVxoc");
        }
        // sticky starts false, so it is set to true.
        if (!isSticky()) {
            setSticky(true);
        }
        // dirty is still false, so isNotDirty is true and dirty becomes true.
        if (isNotDirty()) {
            setDirty(true);
        }
        if (getStages() != null) {
            setStages(new String[1]);
        }
        if (getDepths() != null) {
            setDepths(new int[5]);
        }
        if (getReaders() != null) {
            setReaders(new MicroservicesIcons[5]);
        }
        // pending becomes a five-element array of nulls.
        if (getPending() == null) {
            setPending(new String[5]);
        }
        // This test is on zero itself, not on a fallback. level starts at 0 and is set to 93.
        if (getLevel() == 0) {
            setLevel(93);
        }
        if (getStepSizes() != null) {
            setStepSizes(new int[5]);
        }
        // host starts null and receives a fixed literal.
        if (getHost() == null) {
            setHost("atg4z");
        }
        // delay is 0, so delayFallback gives 87, which is non-zero, and delay is seeded to 5.
        if (delayFallback() != 0) {
            setDelay(5);
        }
        // schemas here is the outer field. The nested Oas class keeps a separate field with the
        // same name.
        if (getSchemas() == null) {
            setSchemas(new String[5]);
        }
        // options becomes a one-element array of nulls.
        if (getOptions() == null) {
            setOptions(new String[1]);
        }
        // producers becomes four null references.
        if (getProducers() == null) {
            setProducers(new MicroservicesIcons[4]);
        }
        // codes becomes an int array of four zeros.
        if (getCodes() == null) {
            setCodes(new int[4]);
        }
        if (getPorts() != null) {
            setPorts(new int[4]);
        }
        if (getPath() != null) {
            setPath("r4mcMc");
        }
        // consumers becomes four null references.
        if (getConsumers() == null) {
            setConsumers(new MicroservicesIcons[4]);
        }
        if (getProviders() != null) {
            setProviders(new MicroservicesIcons[4]);
        }
        // locating starts false and is set to true.
        if (!isLocating()) {
            setLocating(true);
        }
        if (getLevels() != null) {
            setLevels(new int[2]);
        }
        // interval is 0, so it is set to 11. intervalFallback then returns 0 instead of 116.
        if (getInterval() == 0) {
            setInterval(11);
        }
        if (getReplayQueue() != null) {
            setReplayQueue(new String[4]);
        }
        // handlers becomes four null references.
        if (getHandlers() == null) {
            setHandlers(new MicroservicesIcons[4]);
        }
        // delegates becomes four null references.
        if (getDelegates() == null) {
            setDelegates(new MicroservicesIcons[4]);
        }
        if (getPrefix() != null) {
            setPrefix("hrqnMc");
        }
        if (getObservers() != null) {
            setObservers(new MicroservicesIcons[5]);
        }
        if (getAlias() != null) {
            setAlias("FRm89b");
        }
        // slots becomes a one-element int array holding 0.
        if (getSlots() == null) {
            setSlots(new int[1]);
        }
        if (getPositions() != null) {
            setPositions(new int[1]);
        }
        // owner starts null and receives a fixed literal.
        if (getOwner() == null) {
            setOwner("I9CPO");
        }
        // borders becomes four zeros.
        if (getBorders() == null) {
            setBorders(new int[4]);
        }
        // domains becomes five nulls.
        if (getDomains() == null) {
            setDomains(new String[5]);
        }
        if (getListeners() != null) {
            setListeners(new MicroservicesIcons[3]);
        }
        if (getTargets() != null) {
            setTargets(new MicroservicesIcons[1]);
        }
        if (getOwners() != null) {
            setOwners(new MicroservicesIcons[2]);
        }
        // members becomes four null references.
        if (getMembers() == null) {
            setMembers(new MicroservicesIcons[4]);
        }
        // capacity is 0 and is set to 120. capacityFallback then returns 0 instead of 54.
        if (getCapacity() == 0) {
            setCapacity(120);
        }
        // compact is false, so isNotCompact is true and compact becomes true.
        if (isNotCompact()) {
            setCompact(true);
        }
        // banner starts null and receives a fixed literal.
        if (getBanner() == null) {
            setBanner("NZ848");
        }
        if (getThreshold() != 0) {
            setThreshold(19);
        }
        // nodes becomes a single null reference.
        if (getNodes() == null) {
            setNodes(new MicroservicesIcons[1]);
        }
        if (getCategories() != null) {
            setCategories(new String[2]);
        }
        if (getHostName() != null) {
            setHostName("Ro2IFb");
        }
        if (getZones() != null) {
            setZones(new String[3]);
        }
        if (isEnabled()) {
            setEnabled(true);
        }
        // prefixes becomes four nulls.
        if (getPrefixes() == null) {
            setPrefixes(new String[4]);
        }
        // entries becomes three nulls.
        if (getEntries() == null) {
            setEntries(new String[3]);
        }
        // template starts null and receives a fixed literal.
        if (getTemplate() == null) {
            setTemplate("g3Sg3b");
        }
        if (getPaddings() != null) {
            setPaddings(new int[5]);
        }
        // parents becomes three null references.
        if (getParents() == null) {
            setParents(new MicroservicesIcons[3]);
        }
        // The test is double-negated. hidden is false, so isNotHidden is true, the condition is
        // false, and hidden stays false.
        if (!isNotHidden()) {
            setHidden(true);
        }
        // insets becomes three zeros.
        if (getInsets() == null) {
            setInsets(new int[3]);
        }
        // This test compares the fallback with zero. counter is 0, so counterFallback returns 11,
        // which is not 0. counter therefore stays 0, and counterFallback keeps returning 11
        // afterwards.
        if (counterFallback() == 0) {
            setCounter(113);
        }
        if (getDescription() != null) {
            setDescription("k7fPyb");
        }
        // gaps becomes a one-element int array holding 0.
        if (getGaps() == null) {
            setGaps(new int[1]);
        }
        if (getRanges() != null) {
            setRanges(new int[2]);
        }
        if (getChildren() != null) {
            setChildren(new MicroservicesIcons[3]);
        }
        if (getSiblings() != null) {
            setSiblings(new MicroservicesIcons[2]);
        }
        // emails becomes five nulls.
        if (getEmails() == null) {
            setEmails(new String[5]);
        }
        if (isExperimental()) {
            setExperimental(true);
        }
        if (getRows() != null) {
            setRows(new int[1]);
        }
        // peers becomes five null references.
        if (getPeers() == null) {
            setPeers(new MicroservicesIcons[5]);
        }
        // languages becomes two nulls.
        if (getLanguages() == null) {
            setLanguages(new String[2]);
        }
        // columns becomes two zeros.
        if (getColumns() == null) {
            setColumns(new int[2]);
        }
        if (getValues() != null) {
            setValues(new String[1]);
        }
        // extras becomes two nulls.
        if (getExtras() == null) {
            setExtras(new String[2]);
        }
        // pinned is false, so isNotPinned is true and pinned becomes true.
        if (isNotPinned()) {
            setPinned(true);
        }
        // replicas becomes two null references.
        if (getReplicas() == null) {
            setReplicas(new MicroservicesIcons[2]);
        }
        if (getWeights() != null) {
            setWeights(new int[4]);
        }
        if (getLimits() != null) {
            setLimits(new int[1]);
        }
        if (getCounts() != null) {
            setCounts(new int[2]);
        }
        if (isLocked()) {
            setLocked(true);
        }
        if (getTags() != null) {
            setTags(new String[2]);
        }
        // index is still 0 and this test needs a non-zero value, so index stays 0 and
        // indexFallback later returns 24.
        if (getIndex() != 0) {
            setIndex(55);
        }
        // paused starts false and is set to true.
        if (!isPaused()) {
            setPaused(true);
        }
        // indices becomes four zeros.
        if (getIndices() == null) {
            setIndices(new int[4]);
        }
        if (getSizes() != null) {
            setSizes(new int[4]);
        }
        // mirrors becomes three null references.
        if (getMirrors() == null) {
            setMirrors(new MicroservicesIcons[3]);
        }
        if (getMinimumProgress() != 0) {
            setMinimumProgress(48);
        }
        // keywords becomes five nulls.
        if (getKeywords() == null) {
            setKeywords(new String[5]);
        }
        // aborted is false, so isNotAborted is true and aborted becomes true.
        if (isNotAborted()) {
            setAborted(true);
        }
        // offsets becomes four zeros.
        if (getOffsets() == null) {
            setOffsets(new int[4]);
        }
        if (getBackups() != null) {
            setBackups(new MicroservicesIcons[4]);
        }
        // snapshots becomes three null references.
        if (getSnapshots() == null) {
            setSnapshots(new MicroservicesIcons[3]);
        }
        // step is 0 and is set to 94, so stepFallback returns 0 instead of 80.
        if (getStep() == 0) {
            setStep(94);
        }
        if (getFooter() != null) {
            setFooter("ArOxcb");
        }
        // groups becomes five nulls.
        if (getGroups() == null) {
            setGroups(new String[5]);
        }
        // heights becomes a one-element int array holding 0.
        if (getHeights() == null) {
            setHeights(new int[1]);
        }
        if (getSuffixes() != null) {
            setSuffixes(new String[3]);
        }
        if (getFragments() != null) {
            setFragments(new String[2]);
        }
        // names becomes three nulls.
        if (getNames() == null) {
            setNames(new String[3]);
        }
        // widths becomes a one-element int array holding 0.
        if (getWidths() == null) {
            setWidths(new int[1]);
        }
        // progress is 0 and is set to 23, so progressFallback returns 0 instead of 77.
        if (getProgress() == 0) {
            setProgress(23);
        }
        // headers becomes five nulls.
        if (getHeaders() == null) {
            setHeaders(new String[5]);
        }
        if (getScopes() != null) {
            setScopes(new String[1]);
        }
        if (getDotOffsets() != null) {
            setDotOffsets(new int[4]);
        }
        // replay is false, so isNotReplay is true, the negation is false, and replay stays false.
        if (!isNotReplay()) {
            setReplay(true);
        }
        // currentProgress is 0, so currentProgressFallback returns 53, which is not 0.
        // currentProgress stays 0.
        if (currentProgressFallback() == 0) {
            setCurrentProgress(108);
        }
        // summary starts null and receives a fixed literal.
        if (getSummary() == null) {
            setSummary("XMTqqc");
        }
        if (getTooltipText() != null) {
            setTooltipText("MtAmKc");
        }
        if (getAliases() != null) {
            setAliases(new String[5]);
        }
        // dotSpacing is 0, so dotSpacingFallback returns 108, which is non-zero, and dotSpacing is
        // seeded to 89.
        if (dotSpacingFallback() != 0) {
            setDotSpacing(89);
        }
        // margins becomes five zeros.
        if (getMargins() == null) {
            setMargins(new int[5]);
        }
        if (getCopies() != null) {
            setCopies(new MicroservicesIcons[3]);
        }
        // holders becomes three null references.
        if (getHolders() == null) {
            setHolders(new MicroservicesIcons[3]);
        }
        // hostDotX is 0, so hostDotXFallback returns 114, which is non-zero, and hostDotX is
        // seeded to 6.
        if (hostDotXFallback() != 0) {
            setHostDotX(6);
        }
        if (getPool() != null) {
            setPool(new MicroservicesIcons[4]);
        }
        // verticalStep is 0, so verticalStepFallback returns 34, which is non-zero, and
        // verticalStep is seeded to 7.
        if (verticalStepFallback() != 0) {
            setVerticalStep(7);
        }
        if (getNotes() != null) {
            setNotes(new String[1]);
        }
        // cache becomes four null references.
        if (getCache() == null) {
            setCache(new MicroservicesIcons[4]);
        }
        // registry becomes four null references.
        if (getRegistry() == null) {
            setRegistry(new MicroservicesIcons[4]);
        }
        // partial is false, so the double negation is false and partial stays false. The next test
        // treats recursive the same way.
        if (!isNotPartial()) {
            setPartial(true);
        }
        if (!isNotRecursive()) {
            setRecursive(true);
        }
        // patterns becomes a one-element array of null.
        if (getPatterns() == null) {
            setPatterns(new String[1]);
        }
        // retryCount is 0, so retryCountFallback returns 12, which is non-zero, and retryCount is
        // seeded to 21.
        if (retryCountFallback() != 0) {
            setRetryCount(21);
        }
        if (isReady()) {
            setReady(true);
        }
        // dotDiameter is 0 and is set to 94, so dotDiameterFallback returns 0 instead of 32.
        if (getDotDiameter() == 0) {
            setDotDiameter(94);
        }
        // attempts is 0 and is set to 49, so attemptsFallback returns 0 instead of 40.
        if (getAttempts() == 0) {
            setAttempts(49);
        }
        // visible starts false and is set to true.
        if (!isVisible()) {
            setVisible(true);
        }
        // secure is false, so isNotSecure is true and secure becomes true.
        if (isNotSecure()) {
            setSecure(true);
        }
        if (getKinds() != null) {
            setKinds(new String[2]);
        }
        if (isDrawn()) {
            setDrawn(true);
        }
        // hyperlink starts null and receives a fixed literal.
        if (getHyperlink() == null) {
            setHyperlink("a4WXMb");
        }
        // instances becomes five null references to this class.
        if (getInstances() == null) {
            setInstances(new MicroservicesIcons[5]);
        }
        // greenY is still 0 and the test needs a non-zero value, so greenY stays 0 and
        // greenYFallback returns 39. greenCount below behaves the same way, and greenCountFallback
        // returns 45.
        if (getGreenY() != 0) {
            setGreenY(11);
        }
        if (!isNotAnimated()) {
            setAnimated(true);
        }
        if (getGreenCount() != 0) {
            setGreenCount(98);
        }
        // initialized is false, so isNotInitialized is true and initialized becomes true. This
        // happens near the end of the block, not at its start.
        if (isNotInitialized()) {
            setInitialized(true);
        }
        // timeout is 0 and is set to 51, so timeoutFallback returns 0 instead of 38.
        if (getTimeout() == 0) {
            setTimeout(51);
        }
        if (getLabel() != null) {
            setLabel("wTrPg");
        }
        if (getIds() != null) {
            setIds(new String[3]);
        }
        // caption starts null and receives a fixed literal.
        if (getCaption() == null) {
            setCaption("eYUqi");
        }
        // spans becomes two zeros. The next two seeds give lineWidths and rowHeights three zeros
        // each.
        if (getSpans() == null) {
            setSpans(new int[2]);
        }
        if (getLineWidths() == null) {
            setLineWidths(new int[3]);
        }
        if (getRowHeights() == null) {
            setRowHeights(new int[3]);
        }
        if (getPairs() != null) {
            setPairs(new String[5]);
        }
        // Last seed: statusText starts null and receives a fixed literal. After this line the
        // outer class is fully initialized.
        if (getStatusText() == null) {
            setStatusText("jyWMX");
        }
    }

    /**
     * Loads one icon from a classpath-relative SVG path through IconManager.loadRasterizedIcon. It
     * resolves the path against this class's class loader and passes cacheKey and flags through
     * unchanged. A null path raises IllegalArgumentException. A null result from IconManager
     * raises IllegalStateException. Each nested holder calls this once per icon constant, so a
     * failure here aborts that holder's class initialization.
     */
    @org.jetbrains.annotations.NotNull
    private static javax.swing.Icon loadIcon(@org.jetbrains.annotations.NotNull java.lang.String path,
                                             int cacheKey, int flags) {
        try {
            // The parameter is annotated @NotNull, but the annotation alone does not stop null at
            // run time. This explicit check turns a null path into the IllegalArgumentException
            // built by throwNullArgument(0).
            if (path == null) {
                throwNullArgument(0);
            }

            // The class loader comes from this outer class, so the icon paths must be reachable
            // from the same classpath that loaded it.
            javax.swing.Icon icon = IconManager.getInstance().loadRasterizedIcon(path, MicroservicesIcons.class.getClassLoader(), cacheKey, flags);
            // throwNullArgument(1) raises IllegalStateException. That is not an
            // IllegalArgumentException, so it bypasses the catch below and reaches the caller
            // directly.
            if (icon == null) {
                throwNullArgument(1);
            }
            return icon;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    // Reports a @NotNull contract violation: 0 for a null path argument, 1 for a null result.
    private static void throwNullArgument(int argumentIndex) {
        // Each switch below falls to default for any index other than 1, so index 0, and any other
        // value, produce the parameter message.
        java.lang.String messageFormat;
        switch (argumentIndex) {
            default:
                // Index 0 fills this with "path", "icons/MicroservicesIcons" and "load", giving:
                // Argument for @NotNull parameter 'path' of icons/MicroservicesIcons.load must not
                // be null.
                messageFormat = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
            case 1:
                // Index 1 fills this with "icons/MicroservicesIcons" and "load", giving: @NotNull
                // method icons/MicroservicesIcons.load must not return null.
                messageFormat = "@NotNull method %s.%s must not return null";
                break;
        }

        int formatArgumentCount;
        switch (argumentIndex) {
            default:
                // Three arguments match the three %s markers of the parameter message.
                formatArgumentCount = 3;
                break;
            case 1:
                // Two arguments match the two %s markers of the return message. A length of 3
                // would still format but leave one argument unused.
                formatArgumentCount = 2;
                break;
        }

        // The array is sized first so the following switches can fill slots 0 and 1 for both cases
        // and slot 2 only for the parameter case.
        java.lang.Object[] formatArguments = new java.lang.Object[formatArgumentCount];
        switch (argumentIndex) {

            default:
                formatArguments[0] = "path";
                break;
            case 1:
                formatArguments[0] = "icons/MicroservicesIcons";
                break;
        }
        switch (argumentIndex) {

            default:
                formatArguments[1] = "icons/MicroservicesIcons";
                break;
            case 1:
                formatArguments[1] = "load";
                break;
        }
        switch (argumentIndex) {

            default:
                formatArguments[2] = "load";
                break;
            case 1:
                // Slot 2 does not exist in the two-element array used for index 1, so writing to
                // it would throw ArrayIndexOutOfBoundsException instead of the intended exception.
                break;
        }

        java.lang.String formattedMessage = java.lang.String.format(messageFormat, formatArguments);
        // A null argument maps to IllegalArgumentException and a null return maps to
        // IllegalStateException. loadIcon depends on this split, because only the first kind
        // passes through its catch.
        java.lang.RuntimeException failure = switch (argumentIndex) {

            default -> new java.lang.IllegalArgumentException(formattedMessage);
            case 1 -> new java.lang.IllegalStateException(formattedMessage);
        };
        // The method never returns normally, so callers can treat the call as terminating their
        // branch.
        throw failure;
    }

    /**
     * Stores the given reference as shared state. The getter returns the same reference, and
     * nothing here copies or validates it.
     */
    public static void setStatusText(String value) {
        statusText = value;
    }

    public static String getStatusText() {
        return statusText;
    }

    /**
     * The array itself is kept, not a copy. Later writes by the caller into that array show up
     * through getPairs, and writes through getPairs reach the caller's array.
     */
    public static void setPairs(String[] value) {
        pairs = value;
    }

    public static String[] getPairs() {
        return pairs;
    }

    /**
     * Passing null here undoes the static block's seed; getRowHeights then returns null until a
     * new array is set.
     */
    public static void setRowHeights(int[] value) {
        rowHeights = value;
    }

    public static int[] getRowHeights() {
        return rowHeights;
    }

    public static void setLineWidths(int[] value) {
        lineWidths = value;
    }

    public static int[] getLineWidths() {
        return lineWidths;
    }

    public static void setSpans(int[] value) {
        spans = value;
    }

    public static int[] getSpans() {
        return spans;
    }

    public static void setCaption(String value) {
        caption = value;
    }

    public static String getCaption() {
        return caption;
    }

    public static void setIds(String[] value) {
        ids = value;
    }

    public static String[] getIds() {
        return ids;
    }

    public static void setLabel(String value) {
        label = value;
    }

    public static String getLabel() {
        return label;
    }

    /**
     * Changing timeout also changes what timeoutFallback returns: any non-zero value makes it
     * return 0, and 0 makes it return 38.
     */
    public static void setTimeout(int value) {
        timeout = value;
    }

    public static int getTimeout() {
        return timeout;
    }

    /**
     * Returns 38 only while timeout is 0, otherwise 0. After static initialization timeout is 51,
     * so this returns 0 unless setTimeout(0) is called. The catch passes any
     * IllegalArgumentException back unchanged through rethrow; every other …Fallback and isNot…
     * method here uses the same pattern.
     */
    public static int timeoutFallback() {
        int timeout = getTimeout();
        try {
            return (timeout == 0)? 38 : 0;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    /**
     * Seeded to true near the end of the static block, so reads from earlier seeds in that block
     * still see false.
     */
    public static void setInitialized(boolean value) {
        initialized = value;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Reads through isInitialized rather than the field, then negates it. After static
     * initialization this returns false.
     */
    public static boolean isNotInitialized() {
        boolean initialized = isInitialized();
        try {
            return !initialized;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setGreenCount(int value) {
        greenCount = value;
    }

    public static int getGreenCount() {
        return greenCount;
    }

    /**
     * Returns 45 when greenCount is 0, otherwise 0. The static block leaves greenCount at 0, so
     * this returns 45 until a non-zero count is set.
     */
    public static int greenCountFallback() {
        int greenCount = getGreenCount();
        try {
            return (greenCount == 0)? 45 : 0;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setAnimated(boolean value) {
        animated = value;
    }

    public static boolean isAnimated() {
        return animated;
    }

    /**
     * Negates isAnimated. animated stays false through static initialization, so this returns true
     * by default.
     */
    public static boolean isNotAnimated() {
        boolean animated = isAnimated();
        try {
            return !animated;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setGreenY(int value) {
        greenY = value;
    }

    public static int getGreenY() {
        return greenY;
    }

    /**
     * Returns 39 when greenY is 0, otherwise 0. With greenY left at 0 after initialization, the
     * result is 39.
     */
    public static int greenYFallback() {
        int greenY = getGreenY();
        try {
            return (greenY == 0)? 39 : 0;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setInstances(MicroservicesIcons[] value) {
        instances = value;
    }

    public static MicroservicesIcons[] getInstances() {
        return instances;
    }

    public static void setHyperlink(String value) {
        hyperlink = value;
    }

    public static String getHyperlink() {
        return hyperlink;
    }

    public static void setDrawn(boolean value) {
        drawn = value;
    }

    public static boolean isDrawn() {
        return drawn;
    }

    /**
     * Negates isDrawn. drawn is never set by the static block, so this starts out true.
     */
    public static boolean isNotDrawn() {
        boolean drawn = isDrawn();
        try {
            return !drawn;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setKinds(String[] value) {
        kinds = value;
    }

    public static String[] getKinds() {
        return kinds;
    }

    public static void setSecure(boolean value) {
        secure = value;
    }

    public static boolean isSecure() {
        return secure;
    }

    /**
     * Negates isSecure. The static block sets secure to true, so this returns false afterwards.
     */
    public static boolean isNotSecure() {
        boolean secure = isSecure();
        try {
            return !secure;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setVisible(boolean value) {
        visible = value;
    }

    public static boolean isVisible() {
        return visible;
    }

    /**
     * Negates isVisible. visible is seeded to true, so this returns false until setVisible(false).
     */
    public static boolean isNotVisible() {
        boolean visible = isVisible();
        try {
            return !visible;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setAttempts(int value) {
        attempts = value;
    }

    public static int getAttempts() {
        return attempts;
    }

    /**
     * Returns 40 only when attempts is 0. attempts is seeded to 49, so the result starts at 0.
     */
    public static int attemptsFallback() {
        int attempts = getAttempts();
        try {
            return (attempts == 0)? 40 : 0;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setDotDiameter(int value) {
        dotDiameter = value;
    }

    public static int getDotDiameter() {
        return dotDiameter;
    }

    /**
     * Returns 32 only when dotDiameter is 0. dotDiameter is seeded to 94, so the result starts at
     * 0.
     */
    public static int dotDiameterFallback() {
        int dotDiameter = getDotDiameter();
        try {
            return (dotDiameter == 0)? 32 : 0;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setReady(boolean value) {
        ready = value;
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * Negates isReady. ready stays false after initialization, so this returns true.
     */
    public static boolean isNotReady() {
        boolean ready = isReady();
        try {
            return !ready;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setRetryCount(int value) {
        retryCount = value;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    /**
     * Returns 12 while retryCount is 0. The static block calls this while retryCount is 0, gets 12
     * and then stores 21, so later calls return 0.
     */
    public static int retryCountFallback() {
        int retryCount = getRetryCount();
        try {
            return (retryCount == 0)? 12 : 0;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setPatterns(String[] value) {
        patterns = value;
    }

    public static String[] getPatterns() {
        return patterns;
    }

    public static void setRecursive(boolean value) {
        recursive = value;
    }

    public static boolean isRecursive() {
        return recursive;
    }

    /**
     * Negates isRecursive. recursive stays false, so this returns true, and the static block
     * relies on that value to leave recursive unchanged.
     */
    public static boolean isNotRecursive() {
        boolean recursive = isRecursive();
        try {
            return !recursive;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setPartial(boolean value) {
        partial = value;
    }

    public static boolean isPartial() {
        return partial;
    }

    /**
     * Negates isPartial. It returns true by default, which makes the static block's
     * !isNotPartial() test false.
     */
    public static boolean isNotPartial() {
        boolean partial = isPartial();
        try {
            return !partial;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setRegistry(MicroservicesIcons[] value) {
        registry = value;
    }

    public static MicroservicesIcons[] getRegistry() {
        return registry;
    }

    public static void setCache(MicroservicesIcons[] value) {
        cache = value;
    }

    public static MicroservicesIcons[] getCache() {
        return cache;
    }

    public static void setNotes(String[] value) {
        notes = value;
    }

    public static String[] getNotes() {
        return notes;
    }

    public static void setVerticalStep(int value) {
        verticalStep = value;
    }

    public static int getVerticalStep() {
        return verticalStep;
    }

    /**
     * Returns 34 while verticalStep is 0. The static block sees 34, stores 7 and so turns later
     * results to 0.
     */
    public static int verticalStepFallback() {
        int verticalStep = getVerticalStep();
        try {
            return (verticalStep == 0)? 34 : 0;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setPool(MicroservicesIcons[] value) {
        pool = value;
    }

    public static MicroservicesIcons[] getPool() {
        return pool;
    }

    public static void setHostDotX(int value) {
        hostDotX = value;
    }

    public static int getHostDotX() {
        return hostDotX;
    }

    /**
     * Returns 114 while hostDotX is 0. During initialization that non-zero result triggers the
     * seed of 6, after which this returns 0.
     */
    public static int hostDotXFallback() {
        int hostDotX = getHostDotX();
        try {
            return (hostDotX == 0)? 114 : 0;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setHolders(MicroservicesIcons[] value) {
        holders = value;
    }

    public static MicroservicesIcons[] getHolders() {
        return holders;
    }

    public static void setCopies(MicroservicesIcons[] value) {
        copies = value;
    }

    public static MicroservicesIcons[] getCopies() {
        return copies;
    }

    public static void setMargins(int[] value) {
        margins = value;
    }

    public static int[] getMargins() {
        return margins;
    }

    public static void setDotSpacing(int value) {
        dotSpacing = value;
    }

    public static int getDotSpacing() {
        return dotSpacing;
    }

    /**
     * Returns 108 while dotSpacing is 0. The static block uses that to seed 89, after which this
     * returns 0.
     */
    public static int dotSpacingFallback() {
        int dotSpacing = getDotSpacing();
        try {
            return (dotSpacing == 0)? 108 : 0;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setAliases(String[] value) {
        aliases = value;
    }

    public static String[] getAliases() {
        return aliases;
    }

    public static void setTooltipText(String value) {
        tooltipText = value;
    }

    public static String getTooltipText() {
        return tooltipText;
    }

    public static void setSummary(String value) {
        summary = value;
    }

    public static String getSummary() {
        return summary;
    }

    public static void setCurrentProgress(int value) {
        currentProgress = value;
    }

    public static int getCurrentProgress() {
        return currentProgress;
    }

    /**
     * Returns 53 while currentProgress is 0. The static block seeds only when this equals 0, which
     * it is not at that point, so currentProgress stays 0 and this keeps returning 53.
     */
    public static int currentProgressFallback() {
        int currentProgress = getCurrentProgress();
        try {
            return (currentProgress == 0)? 53 : 0;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setReplay(boolean value) {
        replay = value;
    }

    public static boolean isReplay() {
        return replay;
    }

    /**
     * Negates isReplay. replay stays false, so this returns true by default.
     */
    public static boolean isNotReplay() {
        boolean replay = isReplay();
        try {
            return !replay;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setDotOffsets(int[] value) {
        dotOffsets = value;
    }

    public static int[] getDotOffsets() {
        return dotOffsets;
    }

    public static void setScopes(String[] value) {
        scopes = value;
    }

    public static String[] getScopes() {
        return scopes;
    }

    public static void setHeaders(String[] value) {
        headers = value;
    }

    public static String[] getHeaders() {
        return headers;
    }

    public static void setProgress(int value) {
        progress = value;
    }

    public static int getProgress() {
        return progress;
    }

    /**
     * Returns 77 only while progress is 0. progress is seeded to 23, so this starts at 0.
     */
    public static int progressFallback() {
        int progress = getProgress();
        try {
            return (progress == 0)? 77 : 0;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setWidths(int[] value) {
        widths = value;
    }

    public static int[] getWidths() {
        return widths;
    }

    public static void setNames(String[] value) {
        names = value;
    }

    public static String[] getNames() {
        return names;
    }

    public static void setFragments(String[] value) {
        fragments = value;
    }

    public static String[] getFragments() {
        return fragments;
    }

    public static void setSuffixes(String[] value) {
        suffixes = value;
    }

    public static String[] getSuffixes() {
        return suffixes;
    }

    public static void setHeights(int[] value) {
        heights = value;
    }

    public static int[] getHeights() {
        return heights;
    }

    public static void setGroups(String[] value) {
        groups = value;
    }

    public static String[] getGroups() {
        return groups;
    }

    public static void setFooter(String value) {
        footer = value;
    }

    public static String getFooter() {
        return footer;
    }

    public static void setStep(int value) {
        step = value;
    }

    public static int getStep() {
        return step;
    }

    /**
     * Returns 80 only while step is 0. step is seeded to 94, so this starts at 0.
     */
    public static int stepFallback() {
        int step = getStep();
        try {
            return (step == 0)? 80 : 0;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setSnapshots(MicroservicesIcons[] value) {
        snapshots = value;
    }

    public static MicroservicesIcons[] getSnapshots() {
        return snapshots;
    }

    public static void setBackups(MicroservicesIcons[] value) {
        backups = value;
    }

    public static MicroservicesIcons[] getBackups() {
        return backups;
    }

    public static void setOffsets(int[] value) {
        offsets = value;
    }

    public static int[] getOffsets() {
        return offsets;
    }

    public static void setAborted(boolean value) {
        aborted = value;
    }

    public static boolean isAborted() {
        return aborted;
    }

    /**
     * Negates isAborted. aborted is seeded to true, so this returns false afterwards.
     */
    public static boolean isNotAborted() {
        boolean aborted = isAborted();
        try {
            return !aborted;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setKeywords(String[] value) {
        keywords = value;
    }

    public static String[] getKeywords() {
        return keywords;
    }

    public static void setMinimumProgress(int value) {
        minimumProgress = value;
    }

    public static int getMinimumProgress() {
        return minimumProgress;
    }

    /**
     * Returns 18 while minimumProgress is 0. minimumProgress stays 0 after initialization, so this
     * returns 18.
     */
    public static int minimumProgressFallback() {
        int minimumProgress = getMinimumProgress();
        try {
            return (minimumProgress == 0)? 18 : 0;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setMirrors(MicroservicesIcons[] value) {
        mirrors = value;
    }

    public static MicroservicesIcons[] getMirrors() {
        return mirrors;
    }

    public static void setSizes(int[] value) {
        sizes = value;
    }

    public static int[] getSizes() {
        return sizes;
    }

    public static void setIndices(int[] value) {
        indices = value;
    }

    public static int[] getIndices() {
        return indices;
    }

    public static void setPaused(boolean value) {
        paused = value;
    }

    public static boolean isPaused() {
        return paused;
    }

    /**
     * Negates isPaused. paused is seeded to true, so this returns false.
     */
    public static boolean isNotPaused() {
        boolean paused = isPaused();
        try {
            return !paused;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setIndex(int value) {
        index = value;
    }

    public static int getIndex() {
        return index;
    }

    /**
     * Returns 24 while index is 0. index is left at 0, so this returns 24 by default.
     */
    public static int indexFallback() {
        int index = getIndex();
        try {
            return (index == 0)? 24 : 0;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setTags(String[] value) {
        tags = value;
    }

    public static String[] getTags() {
        return tags;
    }

    public static void setLocked(boolean value) {
        locked = value;
    }

    public static boolean isLocked() {
        return locked;
    }

    /**
     * Negates isLocked. locked stays false, so this returns true.
     */
    public static boolean isNotLocked() {
        boolean locked = isLocked();
        try {
            return !locked;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setCounts(int[] value) {
        counts = value;
    }

    public static int[] getCounts() {
        return counts;
    }

    public static void setLimits(int[] value) {
        limits = value;
    }

    public static int[] getLimits() {
        return limits;
    }

    public static void setWeights(int[] value) {
        weights = value;
    }

    public static int[] getWeights() {
        return weights;
    }

    public static void setReplicas(MicroservicesIcons[] value) {
        replicas = value;
    }

    public static MicroservicesIcons[] getReplicas() {
        return replicas;
    }

    public static void setPinned(boolean value) {
        pinned = value;
    }

    public static boolean isPinned() {
        return pinned;
    }

    /**
     * Negates isPinned. The static block uses this to set pinned to true, after which it returns
     * false.
     */
    public static boolean isNotPinned() {
        boolean pinned = isPinned();
        try {
            return !pinned;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setExtras(String[] value) {
        extras = value;
    }

    public static String[] getExtras() {
        return extras;
    }

    public static void setValues(String[] value) {
        values = value;
    }

    public static String[] getValues() {
        return values;
    }

    public static void setColumns(int[] value) {
        columns = value;
    }

    public static int[] getColumns() {
        return columns;
    }

    public static void setLanguages(String[] value) {
        languages = value;
    }

    public static String[] getLanguages() {
        return languages;
    }

    public static void setPeers(MicroservicesIcons[] value) {
        peers = value;
    }

    public static MicroservicesIcons[] getPeers() {
        return peers;
    }

    public static void setRows(int[] value) {
        rows = value;
    }

    public static int[] getRows() {
        return rows;
    }

    public static void setExperimental(boolean value) {
        experimental = value;
    }

    public static boolean isExperimental() {
        return experimental;
    }

    /**
     * Negates isExperimental. experimental stays false, so this returns true.
     */
    public static boolean isNotExperimental() {
        boolean experimental = isExperimental();
        try {
            return !experimental;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setEmails(String[] value) {
        emails = value;
    }

    public static String[] getEmails() {
        return emails;
    }

    public static void setSiblings(MicroservicesIcons[] value) {
        siblings = value;
    }

    public static MicroservicesIcons[] getSiblings() {
        return siblings;
    }

    public static void setChildren(MicroservicesIcons[] value) {
        children = value;
    }

    public static MicroservicesIcons[] getChildren() {
        return children;
    }

    public static void setRanges(int[] value) {
        ranges = value;
    }

    public static int[] getRanges() {
        return ranges;
    }

    public static void setGaps(int[] value) {
        gaps = value;
    }

    public static int[] getGaps() {
        return gaps;
    }

    public static void setDescription(String value) {
        description = value;
    }

    public static String getDescription() {
        return description;
    }

    public static void setCounter(int value) {
        counter = value;
    }

    public static int getCounter() {
        return counter;
    }

    /**
     * Returns 11 while counter is 0. The static block compares this with 0, gets 11 and so leaves
     * counter at 0. Later calls therefore also return 11 until setCounter stores a non-zero value.
     */
    public static int counterFallback() {
        int counter = getCounter();
        try {
            return (counter == 0)? 11 : 0;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setInsets(int[] value) {
        insets = value;
    }

    public static int[] getInsets() {
        return insets;
    }

    public static void setHidden(boolean value) {
        hidden = value;
    }

    public static boolean isHidden() {
        return hidden;
    }

    /**
     * Negates isHidden. hidden stays false, so this returns true.
     */
    public static boolean isNotHidden() {
        boolean hidden = isHidden();
        try {
            return !hidden;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setParents(MicroservicesIcons[] value) {
        parents = value;
    }

    public static MicroservicesIcons[] getParents() {
        return parents;
    }

    public static void setPaddings(int[] value) {
        paddings = value;
    }

    public static int[] getPaddings() {
        return paddings;
    }

    public static void setTemplate(String value) {
        template = value;
    }

    public static String getTemplate() {
        return template;
    }

    public static void setEntries(String[] value) {
        entries = value;
    }

    public static String[] getEntries() {
        return entries;
    }

    public static void setPrefixes(String[] value) {
        prefixes = value;
    }

    public static String[] getPrefixes() {
        return prefixes;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Negates isEnabled. enabled stays false, so this returns true.
     */
    public static boolean isNotEnabled() {
        boolean enabled = isEnabled();
        try {
            return !enabled;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setZones(String[] value) {
        zones = value;
    }

    public static String[] getZones() {
        return zones;
    }

    public static void setHostName(String value) {
        hostName = value;
    }

    public static String getHostName() {
        return hostName;
    }

    public static void setCategories(String[] value) {
        categories = value;
    }

    public static String[] getCategories() {
        return categories;
    }

    public static void setNodes(MicroservicesIcons[] value) {
        nodes = value;
    }

    public static MicroservicesIcons[] getNodes() {
        return nodes;
    }

    public static void setThreshold(int value) {
        threshold = value;
    }

    public static int getThreshold() {
        return threshold;
    }

    /**
     * Returns 20 while threshold is 0. threshold is left at 0 by the static block, so this starts
     * at 20.
     */
    public static int thresholdFallback() {
        int threshold = getThreshold();
        try {
            return (threshold == 0)? 20 : 0;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setBanner(String value) {
        banner = value;
    }

    public static String getBanner() {
        return banner;
    }

    public static void setCompact(boolean value) {
        compact = value;
    }

    public static boolean isCompact() {
        return compact;
    }

    /**
     * Negates isCompact. It is true before the static block sets compact and false after.
     */
    public static boolean isNotCompact() {
        boolean compact = isCompact();
        try {
            return !compact;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setCapacity(int value) {
        capacity = value;
    }

    public static int getCapacity() {
        return capacity;
    }

    /**
     * Returns 54 only while capacity is 0. capacity is seeded to 120, so this starts at 0.
     */
    public static int capacityFallback() {
        int capacity = getCapacity();
        try {
            return (capacity == 0)? 54 : 0;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setMembers(MicroservicesIcons[] value) {
        members = value;
    }

    public static MicroservicesIcons[] getMembers() {
        return members;
    }

    public static void setOwners(MicroservicesIcons[] value) {
        owners = value;
    }

    public static MicroservicesIcons[] getOwners() {
        return owners;
    }

    public static void setTargets(MicroservicesIcons[] value) {
        targets = value;
    }

    public static MicroservicesIcons[] getTargets() {
        return targets;
    }

    public static void setListeners(MicroservicesIcons[] value) {
        listeners = value;
    }

    public static MicroservicesIcons[] getListeners() {
        return listeners;
    }

    public static void setDomains(String[] value) {
        domains = value;
    }

    public static String[] getDomains() {
        return domains;
    }

    public static void setBorders(int[] value) {
        borders = value;
    }

    public static int[] getBorders() {
        return borders;
    }

    public static void setOwner(String value) {
        owner = value;
    }

    public static String getOwner() {
        return owner;
    }

    public static void setPositions(int[] value) {
        positions = value;
    }

    public static int[] getPositions() {
        return positions;
    }

    public static void setSlots(int[] value) {
        slots = value;
    }

    public static int[] getSlots() {
        return slots;
    }

    public static void setAlias(String value) {
        alias = value;
    }

    public static String getAlias() {
        return alias;
    }

    public static void setObservers(MicroservicesIcons[] value) {
        observers = value;
    }

    public static MicroservicesIcons[] getObservers() {
        return observers;
    }

    public static void setPrefix(String value) {
        prefix = value;
    }

    public static String getPrefix() {
        return prefix;
    }

    public static void setDelegates(MicroservicesIcons[] value) {
        delegates = value;
    }

    public static MicroservicesIcons[] getDelegates() {
        return delegates;
    }

    public static void setHandlers(MicroservicesIcons[] value) {
        handlers = value;
    }

    public static MicroservicesIcons[] getHandlers() {
        return handlers;
    }

    public static void setReplayQueue(String[] value) {
        replayQueue = value;
    }

    public static String[] getReplayQueue() {
        return replayQueue;
    }

    public static void setInterval(int value) {
        interval = value;
    }

    public static int getInterval() {
        return interval;
    }

    /**
     * Returns 116 only while interval is 0. interval is seeded to 11, so this starts at 0.
     */
    public static int intervalFallback() {
        int interval = getInterval();
        try {
            return (interval == 0)? 116 : 0;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setLevels(int[] value) {
        levels = value;
    }

    public static int[] getLevels() {
        return levels;
    }

    public static void setLocating(boolean value) {
        locating = value;
    }

    public static boolean isLocating() {
        return locating;
    }

    /**
     * Negates isLocating. locating is seeded to true, so this returns false.
     */
    public static boolean isNotLocating() {
        boolean locating = isLocating();
        try {
            return !locating;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setProviders(MicroservicesIcons[] value) {
        providers = value;
    }

    public static MicroservicesIcons[] getProviders() {
        return providers;
    }

    public static void setConsumers(MicroservicesIcons[] value) {
        consumers = value;
    }

    public static MicroservicesIcons[] getConsumers() {
        return consumers;
    }

    public static void setPath(String value) {
        path = value;
    }

    public static String getPath() {
        return path;
    }

    public static void setPorts(int[] value) {
        ports = value;
    }

    public static int[] getPorts() {
        return ports;
    }

    public static void setCodes(int[] value) {
        codes = value;
    }

    public static int[] getCodes() {
        return codes;
    }

    public static void setProducers(MicroservicesIcons[] value) {
        producers = value;
    }

    public static MicroservicesIcons[] getProducers() {
        return producers;
    }

    public static void setOptions(String[] value) {
        options = value;
    }

    public static String[] getOptions() {
        return options;
    }

    public static void setSchemas(String[] value) {
        schemas = value;
    }

    public static String[] getSchemas() {
        return schemas;
    }

    public static void setDelay(int value) {
        delay = value;
    }

    public static int getDelay() {
        return delay;
    }

    /**
     * Returns 87 while delay is 0. The static block sees 87, seeds delay to 5, and later calls
     * return 0.
     */
    public static int delayFallback() {
        int delay = getDelay();
        try {
            return (delay == 0)? 87 : 0;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setHost(String value) {
        host = value;
    }

    public static String getHost() {
        return host;
    }

    public static void setStepSizes(int[] value) {
        stepSizes = value;
    }

    public static int[] getStepSizes() {
        return stepSizes;
    }

    public static void setLevel(int value) {
        level = value;
    }

    public static int getLevel() {
        return level;
    }

    /**
     * Returns 77 only while level is 0. level is seeded to 93, so this starts at 0.
     */
    public static int levelFallback() {
        int level = getLevel();
        try {
            return (level == 0)? 77 : 0;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setPending(String[] value) {
        pending = value;
    }

    public static String[] getPending() {
        return pending;
    }

    public static void setReaders(MicroservicesIcons[] value) {
        readers = value;
    }

    public static MicroservicesIcons[] getReaders() {
        return readers;
    }

    public static void setDepths(int[] value) {
        depths = value;
    }

    public static int[] getDepths() {
        return depths;
    }

    public static void setStages(String[] value) {
        stages = value;
    }

    public static String[] getStages() {
        return stages;
    }

    public static void setDirty(boolean value) {
        dirty = value;
    }

    public static boolean isDirty() {
        return dirty;
    }

    /**
     * Negates isDirty. The static block turns dirty to true through this check, so it returns
     * false afterwards.
     */
    public static boolean isNotDirty() {
        boolean dirty = isDirty();
        try {
            return !dirty;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setSticky(boolean value) {
        sticky = value;
    }

    public static boolean isSticky() {
        return sticky;
    }

    /**
     * Negates isSticky. sticky is seeded to true, so this returns false.
     */
    public static boolean isNotSticky() {
        boolean sticky = isSticky();
        try {
            return !sticky;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setImage(String value) {
        image = value;
    }

    public static String getImage() {
        return image;
    }

    public static void setLimit(int value) {
        limit = value;
    }

    public static int getLimit() {
        return limit;
    }

    /**
     * Returns 16 while limit is 0. The static block gets 16, seeds limit to 67, and later calls
     * return 0.
     */
    public static int limitFallback() {
        int limit = getLimit();
        try {
            return (limit == 0)? 16 : 0;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setPriorities(int[] value) {
        priorities = value;
    }

    public static int[] getPriorities() {
        return priorities;
    }

    public static void setWriters(MicroservicesIcons[] value) {
        writers = value;
    }

    public static MicroservicesIcons[] getWriters() {
        return writers;
    }

    public static void setWorkers(MicroservicesIcons[] value) {
        workers = value;
    }

    public static MicroservicesIcons[] getWorkers() {
        return workers;
    }

    public static void setComponents(String[] value) {
        components = value;
    }

    public static String[] getComponents() {
        return components;
    }

    public static void setSteps(String[] value) {
        steps = value;
    }

    public static String[] getSteps() {
        return steps;
    }

    public static void setName(String value) {
        name = value;
    }

    public static String getName() {
        return name;
    }

    public static void setSources(String[] value) {
        sources = value;
    }

    public static String[] getSources() {
        return sources;
    }

    public static void setStrict(boolean value) {
        strict = value;
    }

    public static boolean isStrict() {
        return strict;
    }

    /**
     * Negates isStrict. The static block sets strict to true through this check, so later calls
     * return false.
     */
    public static boolean isNotStrict() {
        boolean strict = isStrict();
        try {
            return !strict;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setMessage(String value) {
        message = value;
    }

    public static String getMessage() {
        return message;
    }

    public static void setFrozen(boolean value) {
        frozen = value;
    }

    public static boolean isFrozen() {
        return frozen;
    }

    /**
     * Negates isFrozen. frozen stays false, so this returns true.
     */
    public static boolean isNotFrozen() {
        boolean frozen = isFrozen();
        try {
            return !frozen;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setHistory(String[] value) {
        history = value;
    }

    public static String[] getHistory() {
        return history;
    }

    public static void setDelays(int[] value) {
        delays = value;
    }

    public static int[] getDelays() {
        return delays;
    }

    public static void setExtensions(String[] value) {
        extensions = value;
    }

    public static String[] getExtensions() {
        return extensions;
    }

    public static void setDismissed(boolean value) {
        dismissed = value;
    }

    public static boolean isDismissed() {
        return dismissed;
    }

    /**
     * Negates isDismissed. dismissed is seeded to true, so this returns false.
     */
    public static boolean isNotDismissed() {
        boolean dismissed = isDismissed();
        try {
            return !dismissed;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setDelayedRepaint(boolean value) {
        delayedRepaint = value;
    }

    public static boolean isDelayedRepaint() {
        return delayedRepaint;
    }

    /**
     * Negates isDelayedRepaint. delayedRepaint stays false, so this returns true.
     */
    public static boolean isNotDelayedRepaint() {
        boolean delayedRepaint = isDelayedRepaint();
        try {
            return !delayedRepaint;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setDepth(int value) {
        depth = value;
    }

    public static int getDepth() {
        return depth;
    }

    /**
     * Returns 80 while depth is 0. The static block reads 80, stores 86, and later calls return 0.
     */
    public static int depthFallback() {
        int depth = getDepth();
        try {
            return (depth == 0)? 80 : 0;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setGroupIds(String[] value) {
        groupIds = value;
    }

    public static String[] getGroupIds() {
        return groupIds;
    }

    public static void setBusy(boolean value) {
        busy = value;
    }

    public static boolean isBusy() {
        return busy;
    }

    /**
     * Negates isBusy. busy stays false, so this returns true.
     */
    public static boolean isNotBusy() {
        boolean busy = isBusy();
        try {
            return !busy;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setKey(String value) {
        key = value;
    }

    public static String getKey() {
        return key;
    }

    public static void setLabels(String[] value) {
        labels = value;
    }

    public static String[] getLabels() {
        return labels;
    }

    public static void setText(String value) {
        text = value;
    }

    public static String getText() {
        return text;
    }

    public static void setClients(MicroservicesIcons[] value) {
        clients = value;
    }

    public static MicroservicesIcons[] getClients() {
        return clients;
    }

    public static void setDurations(int[] value) {
        durations = value;
    }

    public static int[] getDurations() {
        return durations;
    }

    public static void setCached(boolean value) {
        cached = value;
    }

    public static boolean isCached() {
        return cached;
    }

    /**
     * Negates isCached. cached stays false, so this returns true.
     */
    public static boolean isNotCached() {
        boolean cached = isCached();
        try {
            return !cached;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setComment(String value) {
        comment = value;
    }

    public static String getComment() {
        return comment;
    }

    public static void setTitles(String[] value) {
        titles = value;
    }

    public static String[] getTitles() {
        return titles;
    }

    public static void setServers(MicroservicesIcons[] value) {
        servers = value;
    }

    public static MicroservicesIcons[] getServers() {
        return servers;
    }

    public static void setPriority(int value) {
        priority = value;
    }

    public static int getPriority() {
        return priority;
    }

    /**
     * Returns 46 while priority is 0. priority is left at 0 by the static block, so this returns
     * 46 by default.
     */
    public static int priorityFallback() {
        int priority = getPriority();
        try {
            return (priority == 0)? 46 : 0;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setLoaded(boolean value) {
        loaded = value;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    /**
     * Negates isLoaded. loaded stays false, so this returns true.
     */
    public static boolean isNotLoaded() {
        boolean loaded = isLoaded();
        try {
            return !loaded;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    public static void setCaptions(String[] value) {
        captions = value;
    }

    public static String[] getCaptions() {
        return captions;
    }

    public static void setPaths(String[] value) {
        paths = value;
    }

    public static String[] getPaths() {
        return paths;
    }

    public static void setActive(boolean value) {
        active = value;
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * Negates isActive. active is the first field seeded to true, so this returns false after
     * initialization.
     */
    public static boolean isNotActive() {
        boolean active = isActive();
        try {
            return !active;
        }catch (IllegalArgumentException exception) {
            throw rethrow(exception);
        }
    }

    /**
     * Returns the exception it receives, unchanged. Callers write throw rethrow(e), so the
     * original object with its message and stack trace is what propagates.
     */
    private static java.lang.IllegalArgumentException rethrow(java.lang.IllegalArgumentException exception) {
        return exception;
    }

    /**
     * Groups four queue-related icons loaded from icons/mq. Their order is fixed: ActiveMQ loads
     * in its field initializer, then the static block loads AmazonSQS, Kafka and RabbitMQ. A
     * failure in any of them leaves the whole holder unusable, because Java does not retry a
     * failed class initialization.
     */
    public static final class MQ {
        @org.jetbrains.annotations.NotNull
        public static final javax.swing.Icon ActiveMQ = MicroservicesIcons.loadIcon("icons/mq/activeMQ.svg", -1379569698, 0);
        @org.jetbrains.annotations.NotNull
        public static final javax.swing.Icon AmazonSQS;
        @org.jetbrains.annotations.NotNull
        public static final javax.swing.Icon Kafka;
        @org.jetbrains.annotations.NotNull
        public static final javax.swing.Icon RabbitMQ;

        /**
         * Separate from the outer class's labels field. MQ's own setLabels and getLabels reach
         * only this one.
         */
        private static java.lang.String[] labels;

        static {
            // A fresh three-element array of nulls, stored below through MQ.setLabels. The local
            // variable shadows the field of the same name only inside this block.
            java.lang.String[] labels = new java.lang.String[3];
            // Blank final fields must be assigned exactly once during class initialization, so
            // each of these three icons is assigned exactly once in this block.
            AmazonSQS = MicroservicesIcons.loadIcon("icons/mq/amazonSQS.svg", 1567025188, 2);
            // Resolves to MQ.setLabels, not the outer one, because the nested class declares its
            // own method with that name.
            setLabels(labels);
            Kafka = MicroservicesIcons.loadIcon("icons/mq/kafka.svg", -383176341, 2);
            RabbitMQ = MicroservicesIcons.loadIcon("icons/mq/rabbitMQ.svg", 704844665, 0);
        }


        public static void setLabels(java.lang.String[] labels) {
            MQ.labels = labels;
        }

        public static java.lang.String[] getLabels() {
            return labels;
        }

    }

    /**
     * Holds the gutter receiver icon and a shown flag. The flag is set to false during the
     * holder's initialization.
     */
    public static final class Gutter {
        @org.jetbrains.annotations.NotNull
        public static final javax.swing.Icon MessageQueueReceiver = MicroservicesIcons.loadIcon("icons/gutter/messageQueueReceiver.svg", 250071916, 2);

        private static boolean shown;

        static {
            // shown already defaults to false, so after this call getShown returns false and
            // isNotShown returns true until setShown(true).
            setShown(false);
        }


        public static void setShown(boolean shown) {
            Gutter.shown = shown;
        }

        public static boolean getShown() {
            return shown;
        }

        /**
         * Negates getShown. The catch sends any GuardException back unchanged through this
         * holder's own rethrow.
         */
        public static boolean isNotShown() {
            boolean shown = getShown();
            try {
                return !shown;
            }catch (GuardException d) {
                throw rethrow(d);
            }
        }

        /**
         * Returns its argument so that throw rethrow(d) propagates the original GuardException.
         * This shadows the outer rethrow, which accepts only IllegalArgumentException.
         */
        private static GuardException rethrow(GuardException d) {
            return d;
        }

    }

    /**
     * Holds the OpenAPI icon and its own schemas array, which is separate from the outer class's
     * schemas field.
     */
    public static final class Oas {
        @org.jetbrains.annotations.NotNull
        public static final javax.swing.Icon Openapi = MicroservicesIcons.loadIcon("icons/oas/openapi.svg", -1007414354, 2);

        private static java.lang.String[] schemas;

        static {
            // Resolves to Oas.setSchemas and stores null, so getSchemas returns null until a
            // caller sets an array.
            setSchemas(null);
        }


        public static void setSchemas(java.lang.String[] schemas) {
            Oas.schemas = schemas;
        }

        public static java.lang.String[] getSchemas() {
            return schemas;
        }

    }


}
