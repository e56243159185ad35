/*
 * Indexes a heap dump file and answers queries over it: type and instance lookups, threads,
 * reference lists, dominators, retained sizes and shortest paths to GC roots. loadGeneralInfo must
 * run first, because its single parser pass fills the class, histogram, thread, root and index
 * visitors that every later query reads. Heavier data is built on demand by three tasks that share
 * one lock and form a chain: adjacency lists (outbounds, inbounds) feed the dominator array dom,
 * and dom feeds retained sizes. All of it is keyed by int indices that index maps to and from
 * object ids, and it is stored as files in a temporary folder.
 */
package com.intellij.profiler.ultimate.hprof.impl

import com.intellij.diagnostic.hprof.classstore.ThreadInfo
import com.intellij.diagnostic.hprof.parser.HProfEventBasedParser
import com.intellij.diagnostic.hprof.parser.HProfVisitor
import com.intellij.diagnostic.hprof.visitors.CollectRootReasonsVisitor
import com.intellij.diagnostic.hprof.visitors.CollectThreadInfoVisitor
import com.intellij.diagnostic.hprof.visitors.CompositeVisitor
import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.DumbProgressIndicator
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.registry.Registry
import com.intellij.profiler.ultimate.hprof.api.MuiElement
import com.intellij.profiler.ultimate.hprof.api.MuiRecord
import com.intellij.profiler.ultimate.hprof.api.MuiSnapshot
import com.intellij.profiler.ultimate.hprof.api.MuiThread
import com.intellij.profiler.ultimate.hprof.api.MuiTree
import com.intellij.profiler.ultimate.hprof.api.MuiTypes
import com.intellij.profiler.ultimate.hprof.api.collectObjects
import com.intellij.profiler.ultimate.hprof.api.visitors.ArrayLongIterator
import com.intellij.profiler.ultimate.hprof.api.visitors.MuiVisitor
import com.intellij.profiler.ultimate.hprof.impl.utils.BfsObjectIterator
import com.intellij.profiler.ultimate.hprof.impl.utils.LiveObjectIterator
import com.intellij.profiler.ultimate.hprof.ui.OnePercentProgressIndicator
import com.intellij.profiler.ultimate.hprof.ui.ProgressBarWatcherVisitor
import com.intellij.profiler.ultimate.hprof.utils.BBUtils
import com.intellij.profiler.ultimate.hprof.utils.IntBufferStack
import com.intellij.profiler.ultimate.hprof.utils.IntList
import com.intellij.profiler.ultimate.hprof.utils.IntMultimap
import com.intellij.profiler.ultimate.hprof.utils.ReadOnceFile
import com.intellij.profiler.ultimate.hprof.utils.WriteOnceFile
import com.intellij.profiler.ultimate.hprof.visitors.ClassVisitor
import com.intellij.profiler.ultimate.hprof.visitors.HistogramVisitor
import com.intellij.profiler.ultimate.hprof.visitors.IndexFileVisitor
import com.intellij.profiler.ultimate.hprof.visitors.ReferenceVisitor
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.util.io.delete
import com.intellij.util.io.exists
import com.intellij.util.io.isDirectory

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap
import it.unimi.dsi.fastutil.ints.IntArrayList
import it.unimi.dsi.fastutil.ints.IntOpenHashSet
import it.unimi.dsi.fastutil.ints.IntSet
import it.unimi.dsi.fastutil.longs.Long2ObjectMap
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap
import it.unimi.dsi.fastutil.longs.LongOpenHashSet

import java.io.Closeable
import java.io.IOException
import java.nio.channels.FileChannel
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import java.util.WeakHashMap
import java.util.concurrent.locks.ReentrantLock
import java.util.function.Function
import java.util.function.IntUnaryOperator
import java.util.function.LongToIntFunction
import java.util.regex.Pattern

import kotlin.concurrent.withLock

/**
 * The three tasks below are registered in init as children of this Disposable, so disposing the
 * dump also disposes them after it has closed the index and scheduled the folder for deletion.
 */
class HprofDump(val path: Path) : MuiSnapshot<HprofClass, HprofObject>, Disposable {
    companion object {
        private val LOG = Logger.getInstance(HprofDump::class.java)
    }

    /**
     * Set by loadGeneralInfo; reading any of these lateinit visitors before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var classes: ClassVisitor
        private set
    private lateinit var threads: Long2ObjectMap<ThreadInfo>
    private lateinit var histogram: HistogramVisitor
    lateinit var roots: CollectRootReasonsVisitor
        private set
    lateinit var index: IndexFileVisitor
        private set

    /**
     * Created when the object is constructed; loadGeneralInfo recreates it if it has been removed
     * and rejects it if a file has taken its place.
     */
    val folder: Path = FileUtil.createTempDirectory("hprof.index", null).toPath()
    val limit = 1000
    private val domFile get() = folder.resolve("dom.index")
    /**
     * Builds a fresh set of root object ids on every access, so callers may keep or change it
     * without touching roots.
     */
    private val allRoots get() = LongOpenHashSet(roots.roots.keys)

    override val typeCount get() = classes.classes.size.toLong()
    override val classLoaderCount get() = histogram.classloaders.size.toLong()
    override val threadCount get() = threads.size.toLong()
    override val rootCount get() = roots.roots.size.toLong()
    override val totalInstances get() = histogram.totalInstances
    override val totalBytes get() = histogram.totalSize
    override val isReady get() = isLoaded
    /**
     * The registry value is in megabytes and is scaled to bytes here; with the default of -1 the
     * threshold is negative, so a dump with zero or more bytes is not autoloaded.
     */
    override val isAutoload get() = totalBytes <= Registry.intValue("idea.profiler.hprof.autoload.snapshot.size", -1) * 1024L * 1024L
    override val isRetainedSizeCalculated get() = calculateRetainedSize.isCalculated()

    private var isLoaded = false

    /**
     * Reference graph by object index, assigned by computeAdjacencyListsTask: outbounds maps an
     * object to the objects it references, inbounds maps it to the objects that reference it.
     */
    internal lateinit var outbounds: IntMultimap
    internal lateinit var inbounds: IntMultimap
    /**
     * Immediate dominator index per object index, assigned by calculatedDominatorTask; read it
     * through getRawDominator.
     */
    internal lateinit var dom: IntList

    /**
     * Shared by all three tasks and by getShortestPaths, so graph, dominator and retained size
     * work never runs in parallel on one dump.
     */
    private val actionsLock = ReentrantLock()
    /**
     * Weak keys let cached name lookups be dropped; computeIfAbsent stores nothing when the lookup
     * yields null, so a missing name is searched again each time.
     */
    private val prettyNameToClass = WeakHashMap<String, HprofClass?>()

    /**
     * Parses the whole dump once, feeding every collector through one composite visitor, and marks
     * the dump loaded only when that pass succeeds.
     */
    fun loadGeneralInfo(indicator: ProgressIndicator?, vararg auxVisitors: HProfVisitor) {
        if (!folder.exists()) {
            Files.createDirectory(folder)
        } else if (!folder.isDirectory) {
            throw IOException("${folder.fileName} has to be a folder")
        }

        // Shared by the class and thread collectors so both resolve the dump's string ids through
        // the same table.
        val stringIdMap = Long2ObjectOpenHashMap<String>()

        threads = Long2ObjectOpenHashMap()
        classes = ClassVisitor(stringIdMap, this)
        val threadsVisitor = CollectThreadInfoVisitor(threads, stringIdMap)
        roots = CollectRootReasonsVisitor(threads)
        histogram = HistogramVisitor(classes)

        // Wraps the caller's indicator so that each progress step also checks for cancellation,
        // which lets a user abort the long parse.
        val parseIndicator = indicator?.let { OnePercentProgressIndicator(it) { d, _ -> d.checkCanceled() } }
        index = IndexFileVisitor(folder, parseIndicator, this)

        try {
            accept("Collect Data", classes, histogram, threadsVisitor, roots, index, *auxVisitors)
        } catch (exception: Exception) {
            // On any failure the partial index files are removed before the original exception is
            // rethrown, so a later load does not find half-written files.
            try {
                index.deleteFiles()
            } catch (ignore: IOException) {
                LOG.error(ignore)
            }
            throw exception
        }
        isLoaded = true
    }

    /**
     * Opens the dump read-only for one pass; both the channel and the parser are closed when block
     * returns or throws.
     */
    fun <T> runParser(block: (HProfEventBasedParser) -> T): T {
        return FileChannel.open(path, StandardOpenOption.READ).use { channel ->
            HProfEventBasedParser(channel).use(block)
        }
    }

    /**
     * Each call reads the whole dump again, so callers pass all visitors they need together to
     * share one pass.
     */
    internal fun accept(description: String, vararg visitors: HProfVisitor) {
        runParser { it.accept(CompositeVisitor(*visitors), description) }
    }

    override fun dispose() {
        isLoaded = false
        index.close()
        FileUtil.asyncDelete(folder.toFile())
    }

    override fun forEachType(block: MuiVisitor<HprofClass>) {
        block.preVisit()
        classes.classes.values.forEach { block.accept(it) }
        block.postVisit()
    }

    /**
     * Finds reference chains from the object to GC roots by a breadth-first walk over inbounds,
     * then merges the chains into a tree keyed by parent index. Holding actionsLock keeps the task
     * computations out while the walk runs.
     */
    override fun getShortestPaths(id: Long, indicator: ProgressIndicator?): MuiTree<HprofObject> {
        actionsLock.withLock {
            val localIndicator = indicator?.let { OnePercentProgressIndicator(it) { d, _ -> d.checkCanceled() } }
            doComputeAdjacencyLists(localIndicator)
            val objectIndex = index.getRemapId(id)
            // totalInstances as the cap on chains means the search is bounded by the heap size
            // rather than by a fixed count.
            val limit = totalInstances
            localIndicator?.isIndeterminate = false
            var c = 0
            var t = 0.0
            // Progress is split in two halves: the walk reports c / (2 * limit), from 0 up to 0.5,
            // and the tree merge below reports the rest.
            t = limit * 2.0
            val answer = ArrayList<IntArrayList>()

            // Root ids are converted to object indices once, so the membership checks during the
            // walk are int set lookups.
            val rootIds = IntOpenHashSet(roots.roots.size)
            roots.roots.keys.forEach {
                rootIds.add(index.getRemapId(it))
            }

            // Walks inbound references from the object; stops at roots and at soft/weak referents
            BfsObjectIterator(id, totalInstances.toInt(), LongToIntFunction { index.getRemapId(it) }, inbounds) { iter, candidate ->
                if (candidate == objectIndex) {
                    true
                } else  if (rootIds.contains(candidate)) {
                    false
                } else {
                    !candidate.isSoftWeakReferenced(IntUnaryOperator { iter.predecessor(it) })
                }
            }.use { iterator ->
                while (iterator.hasNext() && answer.size < limit) {
                    val value = iterator.nextInt()

                    val MAX_CHAIN_LENGTH = 100
                    val TRUNCATED_SIZE = 10

                    // A chain is recorded when the walk reaches a root that is not held only
                    // through a referent; it is read back by following predecessors from the root
                    // to the target.
                    if (rootIds.contains(value) && !value.isSoftWeakReferenced(IntUnaryOperator { iterator.predecessor(it) })) {
                        val reverseList = IntArrayList(MAX_CHAIN_LENGTH)
                        answer.add(reverseList)
                        var i = value
                        while (i != objectIndex) {
                            // A chain of more than 100 steps is cut to its first 10 entries on the
                            // root side and ended with -1. After the reversal below, that -1 comes
                            // first, next to the target.
                            if (reverseList.size > MAX_CHAIN_LENGTH) {
                                while (reverseList.size > TRUNCATED_SIZE) {
                                    reverseList.removeInt(reverseList.size - 1)
                                }
                                reverseList.add(-1)
                                break
                            }
                            reverseList.add(i)
                            i = iterator.predecessor(i)
                        }
                    }
                    if (localIndicator != null) {
                        c++
                        localIndicator.fraction = c / t
                    }
                }
            }
            // Reversal makes each chain run from the target's neighbour out to the root, for
            // example [root, b, a] becomes [a, b, root].
            answer.forEach { it.reverse() }
            val longest = answer.maxOfOrNull { it.size } ?: 0
            val answerByParent = Int2ObjectOpenHashMap<IntSet>()
            // Starting c at longest with t = 2 * longest moves the fraction from 0.5 to 1 over
            // this phase.
            c = longest
            t = c * 2.0
            // Level by level, each chain element is added under its predecessor, with the target
            // as parent at level 0. For chains [5, 7] and [5, 9] this gives target -> {5} and 5 ->
            // {7, 9}, so shared prefixes merge.
            for (i in 0..longest - 1) {
                for (reverseList in answer) {
                    if (i >= reverseList.size) continue
                    val prev = if (i == 0) objectIndex else reverseList.getInt(i - 1)
                    val list = answerByParent.getOrPut(prev) { IntOpenHashSet() }
                    list.add(reverseList.getInt(i))
                }
                if (localIndicator != null) {
                    c++
                    localIndicator.fraction = c / t
                }
            }
            return HprofObjectTree(this, index.getObjectByIndex(objectIndex)!!, answerByParent)
        }
    }

    /**
     * The receiver is an object index on the walk and reference yields its predecessor, the object
     * nearer the target. The result is true only for an instance of a reference class whose sole
     * field that points to the predecessor is named "referent".
     */
    private fun Int.isSoftWeakReferenced(reference: IntUnaryOperator): Boolean {
        if (classes.isReferenceClass(index.getClassId(this), true)) {
            val referenceId = index.getObjectId(reference.applyAsInt(this))
            val ref = index.getObjectByIndex(this) as? HprofRecord
            if (ref != null) {
                val fields = ref.getAllReferenceFields(referenceId)
                return fields.size == 1 && fields.first() == "referent"
            }
        }
        return false
    }

    /**
     * Collects the names of every field of this record whose value is the object with the given
     * id; a set with more than one name means the link is not just the referent.
     */
    private fun HprofRecord.getAllReferenceFields(referenceId: Long) = fields.asSequence()
        .filter { (it.value as? HprofObject)?.id == referenceId }
        .map { it.name }
        .toSet()

    /**
     * Reports the top-level dominators: live objects, reachable from the roots over outbounds,
     * that have no dominator. It reads dom and outbounds directly, so both must already have been
     * computed by another call; indicator is not used.
     */
    override fun getDominators(indicator: ProgressIndicator?, block: MuiVisitor<HprofObject>) {
        val liveObjects = LiveObjectIterator(allRoots.iterator(), totalInstances.toInt(), LongToIntFunction { index.getRemapId(it) }, outbounds)
        while (liveObjects.hasNext()) {
            val next: Int = liveObjects.nextInt()
            if (getRawDominator(next) == -1) {
                // An index with no matching instance is skipped via continue instead of being
                // passed as null.
                block.accept(getInstanceById(index.getObjectId(next)) ?: continue)
            }
        }
    }

    /**
     * Reports only the objects whose immediate dominator is the given object, scanning every index
     * in dom once.
     */
    override fun getRetained(id: Long, indicator: ProgressIndicator?, block: MuiVisitor<HprofObject>) {
        calculateDominators(indicator)
        val remapId = index.getRemapId(id)
        block.preVisit()
        for (i in 0..dom.limit() - 1) {
            indicator?.setFraction(i.toDouble() / dom.limit())
            if (getRawDominator(i) == remapId) {
                block.accept(index.getObjectByIndex(i) ?: continue)
            }
        }
        block.postVisit()
    }

    /**
     * Reports every object transitively dominated by the given one, found by climbing each
     * object's dominator chain until it reaches the target or -1. For a chain 12 -> 8 -> 3 and
     * target 3, object 12 is reported; the cost grows with chain depth.
     */
    override fun getFlatRetained(id: Long, indicator: ProgressIndicator?, block: MuiVisitor<HprofObject>) {
        calculateDominators(indicator)
        val remapId = index.getRemapId(id)
        block.preVisit()
        for (i in 0..dom.limit() - 1) {
            indicator?.setFraction(i.toDouble() / dom.limit())
            var c = getRawDominator(i)
            while (c != remapId && c != -1) {
                c = getRawDominator(c)
            }
            if (c == remapId) {
                block.accept(index.getObjectByIndex(i) ?: continue)
            }
        }
        block.postVisit()
    }

    override fun getTypeById(id: Long) = classes[id]

    /**
     * When several classes share a pretty name, such as copies loaded by different class loaders,
     * the last one in the class map wins.
     */
    override fun getTypeByName(fqn: String) = prettyNameToClass.computeIfAbsent(fqn) {
        classes.classes.values.lastOrNull { classes.getPrettyName(it.classId) == fqn }
    }

    /**
     * The regex must match the whole pretty name, since matches() is used rather than find();
     * classes without a pretty name are skipped.
     */
    override fun getTypeByRegex(regex: String): Collection<HprofClass> {
        val result = ArrayList<HprofClass>()
        val pattern = Pattern.compile(regex)
        for (it in classes.classes.values) {
            val prettyName = classes.getPrettyName(it.classId)
            if (prettyName != null && pattern.matcher(prettyName).matches()) {
                result.add(it)
            }
        }
        return result
    }

    override fun forEachInstance(block: MuiVisitor<HprofObject>) {
        block.preVisit()
        index.forEachObject { block.accept(it) }
        block.postVisit()
    }

    override fun forEachInstance(ids: LongIterator, block: MuiVisitor<HprofObject>) {
        block.preVisit()
        index.forEachObject(ids) { block.accept(it) }
        block.postVisit()
    }

    /**
     * Passes one dominator per id, or null for an id that is not in the index or an object with no
     * dominator; a false return from the visitor stops the loop early.
     */
    override fun forEachInstanceDominator(ids: LongIterator, indicator: ProgressIndicator?, block: MuiVisitor<HprofObject>) {
        calculateDominators(indicator)
        block.preVisit()
        while (ids.hasNext()) {
            val id = index.getRemapId(ids.nextLong())
            val res = if (id >= 0) {
                val dominator = getRawDominator(id)
                if (dominator >= 0) {
                    block.accept(index.getObjectByIndex(dominator))
                } else {
                    block.accept(null)
                }
            } else {
                block.accept(null)
            }
            if (!res) break
        }
        block.postVisit()
    }

    override fun forEachInstance(type: HprofClass, block: MuiVisitor<HprofObject>) {
        block.preVisit()
        index.forEachObject(type.id) { block.accept(it) }
        block.postVisit()
    }

    /**
     * The double-bang throws when the object's class id has no known class.
     */
    override fun getInstanceType(id: Long) = getTypeById(index.getClassId(index.getRemapId(id)))!!

    override fun getInstanceById(id: Long): HprofObject? {
        return index.getObjectById(id)
    }

    override fun getRootInstances(block: MuiVisitor<HprofObject>) {
        forEachInstance(ArrayLongIterator(roots.roots.keys.toLongArray(), -1, 0), block)
    }

    override fun getIdOfType(type: MuiTypes) = when (type) {
        MuiTypes.CLASS -> classes.idOfClassClass
        MuiTypes.OBJECT -> classes.idOfObjectClass
        MuiTypes.STRING -> classes.idOfStringClass
        MuiTypes.THREAD -> classes.idOfThreadClass
    }

    /**
     * Thread serial numbers are assumed to run from 1 to the thread count; any number missing in
     * that range is skipped rather than searched for.
     */
    override fun getThreads(): Collection<MuiThread> {
        val list = ArrayList<MuiThread>(threads.size)
        for (threadSerialNum in 1..threads.size.toLong()) {
            val info = threads[threadSerialNum] ?: continue
            val objectId = histogram.threadSerialNumToObjectId[threadSerialNum]
            val hprofObject = getInstanceById(objectId)
            // The thread name is taken from the object's "name" field as a string record's
            // "value"; when that chain is missing the name is empty, but the thread is still
            // listed with its frames.
            if (hprofObject != null && hprofObject is MuiRecord) {
                val value = hprofObject.getFieldValue("name")
                val threadName = if (value is MuiRecord) value.getStringValue("value") ?: "" else ""
                list.add(HprofThread(objectId, threadName, histogram.objectIdToThreadId[objectId], info.frames))
            } else {
                list.add(HprofThread(objectId, "", histogram.objectIdToThreadId[objectId], info.frames))
            }
        }
        return list
    }

    override fun getRootReason(id: Long): String? {
        return roots.roots[id]?.description
    }

    /**
     * Returns null both for an id that is not in the index and for an object with no dominator.
     */
    override fun getDominator(id: Long, indicator: ProgressIndicator?): Long? {
        calculateDominators(indicator)
        val result = index.getRemapId(id)
        if (result < 0) return null
        val dominator = getRawDominator(result)
        return if (dominator >= 0) index.getObjectId(dominator) else null
    }

    internal fun calculateDominators(indicator: ProgressIndicator?) = calculatedDominatorTask.doCalculate(indicator)

    /**
     * Takes the object's outbound neighbours from the adjacency lists, converts them back to
     * object ids and lets collectObjects apply the limit.
     */
    override fun getForwardReferences(id: Long, limit: Int, indicator: ProgressIndicator?): Array<MuiElement> {
        doComputeAdjacencyLists(indicator)
        val targets = outbounds[index.getRemapId(id)]
        return collectObjects(this, targets.map { index.getObjectId(it) }.toLongArray(), limit)
    }

    /**
     * Same as getForwardReferences, but it reads inbounds, so the result is the objects that refer
     * to this one.
     */
    override fun getReverseReferences(id: Long, limit: Int, indicator: ProgressIndicator?): Array<MuiElement> {
        doComputeAdjacencyLists(indicator)
        val targets = inbounds[index.getRemapId(id)]
        return collectObjects(this, targets.map { index.getObjectId(it) }.toLongArray(), limit)
    }

    internal fun doComputeAdjacencyLists(indicator: ProgressIndicator?) {
        computeAdjacencyListsTask.doCalculate(indicator)
    }

    override fun doCalculateRetainedSize(indicator: ProgressIndicator?) {
        calculateRetainedSize.doCalculate(indicator)
    }

    /**
     * Stored values below zero and objects recorded as their own dominator both come back as -1,
     * the marker callers test for no dominator.
     */
    internal fun getRawDominator(objectIndex: Int): Int {
        val dom = dom.get(objectIndex)
        return if (dom >= 0 && objectIndex != dom) dom else -1
    }

    // Progress is counter / total, scaled down by the number of passes
    internal fun ProgressIndicator.update(
        counter: Long,
        total: Long = totalInstances,
        multiplier: Byte = 1
    ) {
        // For example counter 500, total 1000 and multiplier 2 give 0.25, so a task in two passes
        // can report each pass as one half.
        fraction = counter.toDouble() / total / multiplier
    }

    /**
     * Fills per-object retained sizes in the index, then sums them per class into retainedSize_. A
     * previous result in the index skips the per-object pass.
     */
    private val calculateRetainedSize = object : HprofTask(actionsLock) {
        private var wasRetainedSizeCalculated = false

        override fun abort(exception: Exception) {
            // Per-object retained sizes are marked not calculated only when this run started
            // without them; class totals are cleared in both cases because they may be partial.
            if (!wasRetainedSizeCalculated) index.isRetainedSizeCalculated = false
            classes.forEachClass { _, clazz -> clazz.retainedSize_ = null }
        }

        override fun calculate(indicator: ProgressIndicator?) {
            wasRetainedSizeCalculated = index.isRetainedSizeCalculated
            calculateDominators(indicator)

            indicator?.setText(profilerMessage("hprof.status.compute.retained"))
            indicator?.isIndeterminate = false
            classes.forEachClass { _, clazz -> clazz.retainedSize_ = null }

            if (wasRetainedSizeCalculated) {
                doCalculateClassRetainedSize(indicator)
                return
            }

            val begin = System.currentTimeMillis()
            indicator?.fraction = 0.0
            indicator?.isIndeterminate = false

            val liveObjects = LiveObjectIterator(allRoots.iterator(), totalInstances.toInt(), LongToIntFunction { index.getRemapId(it) }, outbounds)
            var c = 0L
            // Number of live children in the dominator tree; -1 marks objects that are not reachable
            val childCount = IntList.OffHeap(totalInstances.toInt())
            // -1 marks objects never reached from a root; those are never pushed as leaves and
            // keep no retained size here.
            for (i in 0 until childCount.limit()) childCount.put(i, -1)
            var totalLeaves = 0
            // Each live object starts with its shallow size and counts itself once plus once per
            // live object it immediately dominates, so a leaf ends at 0. totalLeaves tracks how
            // many are at 0 in either visiting order and sizes the stack.
            while (liveObjects.hasNext()) {
                val id = liveObjects.nextInt()
                index.setRetainedSize(id, index.getShallowSize(id))
                val cur = childCount.get(id)
                if (cur == -1) totalLeaves++
                childCount.put(id, cur + 1)
                val d = getRawDominator(id)
                if (d >= 0) {
                    val nxt = childCount.get(d)
                    if (nxt == 0) totalLeaves--
                    childCount.put(d, nxt + 1)
                }
                // Uses multiplier 2 so this pass fills the first half of the bar; the class sums
                // fill the second half.
                indicator?.update(c++, multiplier = 2)
            }

            val leaves = object : IntBufferStack(totalLeaves) {
                override fun create(maximumSize: Int): IntList.OffHeap {
                    return IntList.OffHeap(maximumSize)
                }
            }

            for (i in 0 until childCount.limit()) if (childCount.get(i) == 0) leaves.push(i)

            // Propagate retained sizes bottom-up through the dominator tree
            while (!leaves.empty()) {
                val i = leaves.pop()
                childCount.put(i, childCount.get(i) - 1)
                val dom = getRawDominator(i)
                if (dom >= 0) {
                    index.setRetainedSize(dom, index.getRetainedSize(dom) + index.getRetainedSize(i))
                    childCount.put(dom, childCount.get(dom) - 1)
                    if (childCount.get(dom) == 0) leaves.push(dom)
                }
            }

            // Maps the class phase's fraction f to 0.5 + f / 2, so 0 shows as 0.5 and 1 as 1.0.
            doCalculateClassRetainedSize(indicator?.let {
                object : DumbProgressIndicator() {
                    override fun setFraction(fraction: Double) {
                        it.fraction = 0.5 + fraction / 2
                    }
                }
            })
            LOG.info("Retained size computed in ${System.currentTimeMillis() - begin} ms")
        }

        // Adds each object's retained size to its class unless one of its first five dominators
        // has the same class. This stops a list node dominated by another node of the same list
        // from being counted twice; a same-class dominator six or more levels up is not checked.
        private fun doCalculateClassRetainedSize(indicator: ProgressIndicator?) {
            var c = 0L
            index.forEachRecordIndexed { i, _, _, cls, _, _, retained ->
                var increase = true
                var d = getRawDominator(i)
                var attempts = 5
                // Skip instances already dominated by an instance of the same class
                while (d != -1 && increase && --attempts >= 0) {
                    increase = cls != index.getClassId(d)
                    if (increase) d = getRawDominator(d)
                }
                if (increase) {
                    val clazz = classes[cls]!!
                    clazz.retainedSize_ = (clazz.retainedSize_ ?: 0) + retained
                }
                indicator?.update(c++)
                return@forEachRecordIndexed true
            }
        }

    }

    /**
     * Builds outbounds and inbounds from the dump's references, or reopens them when graph files
     * already exist in the folder. Abort deletes every graph.* file so that a partial graph is
     * never reopened.
     */
    private val computeAdjacencyListsTask = object : HprofTask(actionsLock) {
        override fun abort(exception: Exception) {
            Files.newDirectoryStream(folder).use { stream ->
                stream.forEach {
                    if (it.fileName.toString().startsWith("graph.")) {
                        try {
                            it.delete()
                        } catch (ignore: IOException) {

                        }
                    }
                }
            }
        }

        override fun calculate(indicator: ProgressIndicator?) {
            val direct = Function<String, Path> { folder.resolve("graph.direct.$it") }
            val reverse = Function<String, Path> { folder.resolve("graph.reverse.$it") }

            // Both head files existing is taken to mean a complete earlier build, so the dump is
            // not parsed again.
            if (direct.apply("head").exists() && reverse.apply("head").exists()) {
                outbounds = IntMultimap(totalInstances.toInt(), direct)
                inbounds = IntMultimap(totalInstances.toInt(), reverse)
                return
            }
            indicator?.setText(profilerMessage("hprof.status.reverse"))
            indicator?.isIndeterminate = false
            val begin = System.currentTimeMillis()

            val edgesFile = folder.resolve("graph.edges")
            val inboundsFiles = folder.resolve("graph.inbounds")
            val outboundsFiles = folder.resolve("graph.outbounds")
            val inboundsCount = IntList.FileBuffer(totalInstances.toInt(), inboundsFiles, *BBUtils.REWRITE_TEMP)
            val outboundsCount = IntList.FileBuffer(totalInstances.toInt(), outboundsFiles, *BBUtils.REWRITE_TEMP)

            // The first pass writes each edge as a parent and child int pair to a temporary file
            // and counts out-degree and in-degree per object. The multimaps below need these
            // counts to size each object's slot before any edge is added.
            WriteOnceFile(edgesFile).use { writeOnce ->
                accept("Collect references and count",
                       ReferenceVisitor(classes, { index.getRemapId(it) }) { parId, childId ->
                           writeOnce.putInt(parId)
                           writeOnce.putInt(childId)
                           outboundsCount.put(parId, outboundsCount.get(parId) + 1)
                           inboundsCount.put(childId, inboundsCount.get(childId) + 1)
                       },
                       *(if (indicator != null) arrayOf(ProgressBarWatcherVisitor(path, indicator, 2)) else emptyArray())
                )
            }
            // Each edge is stored as two ints
            val edgesCount = Files.size(edgesFile) / 8L
            val outbounds =
                IntMultimap(totalInstances.toInt(), edgesCount, { outboundsCount.get(it) }, direct)
            val inbounds =
                IntMultimap(totalInstances.toInt(), edgesCount, { inboundsCount.get(it) }, reverse)
            outboundsCount.close()
            inboundsCount.close()
            // The second pass replays the saved edges into both multimaps. c starts at edgesCount
            // with multiplier 2, so this pass moves the bar from 0.5 to 1.
            ReadOnceFile(edgesFile).use { readOnce ->
                var c = edgesCount
                while (readOnce.remaining() > 0L) {
                    indicator?.update(c++, edgesCount, 2)
                    val parId = readOnce.getInt()
                    val childId = readOnce.getInt()
                    outbounds.add(parId, childId)
                    inbounds.add(childId, parId)
                }
            }
            edgesFile.delete()

            val end = System.currentTimeMillis()
            LOG.info("Total time to collect adjacency list is ${end - begin} ms")

            // The lists are published only after both are fully filled, so readers never see a
            // partial graph.
            this@HprofDump.outbounds = outbounds
            this@HprofDump.inbounds = inbounds
        }
    }

    /**
     * Computes immediate dominators over the reference graph and stores them in dom.index. If that
     * file already exists it is only reopened, and no tree is computed again.
     */
    private val calculatedDominatorTask = object : HprofTask(actionsLock) {
        override fun abort(exception: Exception) {
            try {
                domFile.delete()
            } catch (ignore: IOException) {
            }
        }

        override fun calculate(indicator: ProgressIndicator?) {
            doComputeAdjacencyLists(indicator)
            val beginTime = System.currentTimeMillis()
            val domFile = domFile
            val isReadOnly = domFile.exists()
            val localResult = IntList.FileBuffer(totalInstances.toInt(), domFile)
            if (!isReadOnly) {
                indicator?.setText(profilerMessage("hprof.status.compute.dominators"))
                // Roots are given to the graph as object indices, along with lookups into both
                // adjacency lists.
                val graph = HprofGraph(allRoots.map { index.getRemapId(it) }.toSet(), totalInstances.toInt(),
                                       outbounds::get, inbounds::get)
                val tree = DominatorTree(graph, this@HprofDump)
                tree.compute(indicator)
                LOG.info("Dominator tree calculation: ${System.currentTimeMillis() - beginTime} ms")
                indicator?.setText(profilerMessage("hprof.status.save.dominators"))
                // Tree indices are shifted by one; index 0 is the virtual root
                tree.forEachRaw { i, v ->
                    indicator?.fraction = i.toDouble() / totalInstances
                    if (i <= 0) return@forEachRaw
                    if (v < 1) localResult.put(i - 1, -1) else localResult.put(i - 1, v - 1)
                }
            }
            dom = localResult
        }

        // Closes dom under the task lock only if it was assigned and is closeable, so disposing
        // before any dominator run does nothing.
        override fun dispose() {
            runUnderLock {
                if (this@HprofDump::dom.isInitialized) (dom as? Closeable)?.close()
            }
        }
    }

    init {
        Disposer.register(this, calculateRetainedSize)
        Disposer.register(this, computeAdjacencyListsTask)
        Disposer.register(this, calculatedDominatorTask)
    }

}
