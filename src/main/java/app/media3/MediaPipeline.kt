/*
 * Manages media sample bookkeeping, extractor selection, codec release and seeking for a player.
 * The three fields take different roles depending on the constructor, and each method casts them
 * to the type it needs, so a method only works on an instance built with the matching constructor.
 * flushSamples and dispatch share target as a SampleHolder whose chains form a tree of SampleChain
 * nodes; flushSamples rebuilds part of that tree for one key, and dispatch then runs two passes
 * over its top-level chains. prepare stores a ProbeInput in state before choosing an extractor;
 * position reads that input back.
 */
package app.media3

import android.media.LoudnessCodecController
import android.media.MediaCodec
import android.net.Uri
import app.ads.AdViewContainer
import app.arrays.ArrayHelpers
import app.assets.AssetSource
import app.check.Checks
import app.chunk.ChunkSource
import app.collect.CollectionUtils
import app.collect.ImmutableListBuilder
import app.collect.ImmutableListFactory
import app.collections.EmptyArrays
import app.collections.SampleSlot
import app.collections.SampleState
import app.collections.Source
import app.data.DispatchMapper
import app.extract.ProbeInput
import app.extract.StreamExtractor
import app.extract.StreamExtractorFactory
import app.io.DataReader
import app.layout.SampleSequence
import app.markers.Marker
import app.nodes.NodeUtils
import app.output.StreamOutput
import app.parser.UnsupportedFormat
import app.policy.Policy
import app.policy.Store
import app.results.LongResult
import app.sampling.SampleChain
import app.source.SourceLink
import app.source.SourceSpec
import app.text.TextJoiner
import app.timing.DefaultClock
import app.tracking.SampleHolder
import java.io.EOFException
import java.util.HashSet

/**
 * Has no fixed field types: source, target and state are set by whichever constructor ran, and
 * each method casts them to what it expects.
 */
class MediaPipeline {
    @JvmField
    var source: Any? = null
    @JvmField
    var target: Any? = null
    @JvmField
    var state: Any? = null

    constructor()

    /**
     * Case 8 keeps a set of codecs in source, which releaseCodec relies on; every other value only
     * fills target.
     */
    constructor(i: Int) {
        when (i) {
            8 -> {
                val dClock = DefaultClock.INSTANCE
                this.source = HashSet<Any?>()
                this.target = dClock
            }

            else -> {
                this.target = AdViewContainer(this, 13)
            }
        }
    }

    constructor(asg: Policy, extractors: Any?, laf: Store) {
        this.source = asg
        this.target = extractors
        this.state = laf
    }

    constructor(httpDataSource: SourceLink, assetDataSource: AssetSource, dataSpec: SourceSpec) {
        this.state = httpDataSource
        this.target = assetDataSource
        this.source = dataSpec
    }

    /**
     * Clears the SampleState, then adds key j to the chain path described by list, reusing
     * existing chains as long as they match. Example: if root has chain A with child B and list is
     * [A, C, D], A is reused, C becomes a new child of A, and D a new child of C. When z is true,
     * each occupied slot is then checked against every top-level chain of root.
     */
    fun flushSamples(j: Long, z: Boolean, list: List<*>) {
        val root: SampleHolder = target as SampleHolder
        val sequence = this.state as SampleState
        sequence.size = 0
        val bitSet = sequence.metadata
        if (bitSet !== EmptyArrays.EMPTY_METADATA) {
            ArrayHelpers.fillEmpty(bitSet)
            // Restore the end marker byte after clearing the slot metadata
            val longBitSet = sequence.metadata
            val capacity = sequence.capacity
            // Example: capacity 15 gives word 1, with the shift (15 and 7) shl 3 = 56, so the top
            // byte of word 1 is set to all ones.
            val bitIndex = capacity shr 3
            val mask = 255L shl ((capacity and 7) shl 3)
            longBitSet[bitIndex] = longBitSet[bitIndex] and mask.inv() or mask
        }
        ArrayHelpers.fillRange(sequence.values, null, 0, sequence.capacity)
        // Recomputed because size was just reset to 0.
        sequence.growthLimit = EmptyArrays.growthFor(sequence.capacity) - sequence.size
        var parent: SampleHolder = root
        var merging = true
        // Once a marker has no matching child, merging stays off, and every later marker creates a
        // new chain under the previous one.
        for (i in 0 until list.size) {
            val sampleChain = list[i] as Marker
            if (merging) {
                val sampleChains = parent.chains
                var found: SampleChain? = null
                for (index in 0 until sampleChains.size) {
                    val candidate = sampleChains.items[index] as SampleChain
                    if (candidate.marker == sampleChain) {
                        found = candidate
                        break
                    }
                }
                if (found != null) {
                    found.marked = true
                    found.ids.add(j)
                    // Fetches the slot stored under key j, creating and storing an empty one if
                    // none exists.
                    val sampleSlot = (sequence.get(j) ?: SampleSlot().also { sequence.set(j, it) }) as SampleSlot
                    sampleSlot.add(found)
                    parent = found
                    continue
                }
                merging = false
            }
            val chain = SampleChain(sampleChain)
            chain.ids.add(j)
            val sampleSlot = (sequence.get(j) ?: SampleSlot().also { sequence.set(j, it) }) as SampleSlot
            sampleSlot.add(chain)
            parent.chains.add(chain)
            parent = chain
        }
        if (z) {
            val keys = sequence.keys
            val values = sequence.values
            val metadata = sequence.metadata
            val lastGroup = metadata.size - 2
            if (lastGroup >= 0) {
                var group = 0
                while (true) {
                    var slots = metadata[group]
                    // Skip groups in which no slot is occupied
                    if ((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                        // count is 8 for every group before lastGroup. For lastGroup, (group -
                        // lastGroup).inv() ushr 31 is 1, so count is 7. Example: lastGroup 3,
                        // group 3 gives 8 - 1 = 7.
                        val count = 8 - ((group - lastGroup).inv() ushr 31)
                        for (slot in 0 until count) {
                            // A slot counts as occupied only when the high bit of its metadata
                            // byte is clear.
                            if ((slots and 0xffL) < 128L) {
                                val index = (group shl 3) + slot
                                val key = keys[index]
                                val sampleSlot = values[index] as SampleSlot?
                                val sampleChains = root.chains
                                for (c in 0 until sampleChains.size) {
                                    (sampleChains.items[c] as SampleChain).removeInvalid(key, sampleSlot)
                                }
                            }
                            slots = slots shr 8
                        }
                        // Only the last group has fewer than 8 slots, so scanning ends after it.
                        if (count != 8) {
                            return
                        }
                    }
                    if (group == lastGroup) {
                        return
                    }
                    group++
                }
            }
        }
    }

    /**
     * Returns false without cleanUp when prepareDispatch refuses.
     */
    fun dispatch(callback: UploadCallback, z: Boolean): Boolean {
        val sampleHolder = target as SampleHolder
        if (sampleHolder.prepareDispatch(callback.view as Source, source as SampleSequence, callback, z)) {
            val sampleChains = sampleHolder.chains
            var mainHit = false
            for (index in 0 until sampleChains.size) {
                // The call comes before || mainHit, so every chain runs its main pass even after
                // an earlier hit; the final-pass loop below works the same way.
                mainHit = (sampleChains.items[index] as SampleChain).dispatchMainPass(callback, z) || mainHit
            }
            var finalHit = false
            for (index in 0 until sampleChains.size) {
                finalHit = (sampleChains.items[index] as SampleChain).dispatchFinalPass(callback) || finalHit
            }
            sampleHolder.cleanUp(callback)
            if (finalHit || mainHit) {
                return true
            }
        }
        return false
    }

    /**
     * Returns -1 until prepare has stored a ProbeInput in state.
     */
    fun position(): Long {
        val input = state as ProbeInput?
        if (input != null) {
            return input.position
        }
        return -1L
    }

    fun releaseCodec(mediaCodec: MediaCodec) {
        // The loudness controller is called only when the codec was still in the set, so a second
        // release of the same codec does nothing. A null controller also skips the call.
        if ((source as HashSet<Any?>).remove(mediaCodec)) {
            val controller = state as LoudnessCodecController?
            if (controller != null) {
                controller.removeMediaCodec(mediaCodec)
            }
        }
    }

    /**
     * The new ProbeInput replaces state on every call. If an extractor was chosen before, it is
     * kept and init is not called again.
     */
    fun prepare(h: DataReader, uri: Uri, map: Map<String?, String?>?, j: Long, j2: Long, p: StreamOutput) {
        val byteConsumingExtractorInput = ProbeInput(h, j, j2)
        state = byteConsumingExtractorInput
        if (target as StreamExtractor? != null) {
            return
        }
        val b2 = (source as StreamExtractorFactory).createExtractors(uri, map)
        val length = b2.size
        ImmutableListFactory.EMPTY_CURSOR
        CollectionUtils.checkNonNegative(length, "expectedSize")
        val builder = ImmutableListBuilder(length)
        // A single extractor is used without sniffing. An empty array also takes this branch,
        // matches nothing and ends in the exception below.
        if (b2.size != 1) {
            for (x2 in b2) {
                var positionOk: Boolean
                try {
                    if (x2.sniff(byteConsumingExtractorInput)) {
                        target = x2
                        byteConsumingExtractorInput.peekPosition = 0
                        break
                    }
                    builder.add(x2.sniffFailureDetails())
                    // Sniffing may only peek: after a miss, the read position must still equal the
                    // start offset j, or checkState fails.
                    positionOk = target != null || byteConsumingExtractorInput.position == j
                } catch (e2: EOFException) {
                    positionOk = target != null || byteConsumingExtractorInput.position == j
                } catch (e3: Throwable) {
                    Checks.checkState(target != null || byteConsumingExtractorInput.position == j)
                    byteConsumingExtractorInput.peekPosition = 0
                    throw e3
                }
                Checks.checkState(positionOk)
                // Rewinds the peek position so the next extractor sniffs from the start.
                byteConsumingExtractorInput.peekPosition = 0
            }
            if (target as StreamExtractor? == null) {
                val joiner = TextJoiner(", ", 1)
                val it = CollectionUtils.transform(ImmutableListFactory.fromArray(b2), DispatchMapper(5)).iterator()
                val sb = StringBuilder()
                joiner.appendTo(sb, it)
                // The message lists every extractor, each mapped through DispatchMapper and joined
                // with ", ".
                val u = "None of the available extractors (" + sb.toString() + ") could read the stream."
                val failures = builder.build()
                val d = UnsupportedFormat(u, null as Throwable?, false, 1)
                ImmutableListFactory.fromList(failures)
                throw d
            }
        } else {
            target = b2[0]
        }
        (target as StreamExtractor).init(p)
    }

    /**
     * Returns LongResult(0) when source is null or inactive, or when unwrapping yields no
     * ChunkSource. Otherwise it forwards both positions and wraps the returned value. seek below
     * follows the same rules with a single position.
     */
    suspend fun seekTo(j: Long, j2: Long): LongResult {
        val plannedPlayback: ChunkSource? = source as ChunkSource?
        var deferred: ChunkSource? = null
        if (plannedPlayback != null && plannedPlayback.isActive) {
            deferred = NodeUtils.unwrap(plannedPlayback) as ChunkSource?
        }
        if (deferred == null) {
            return LongResult(0L)
        }
        val seekToSuspend = deferred.seekToSuspend(j, j2)
        return LongResult(seekToSuspend.value)
    }

    suspend fun seek(j: Long): LongResult {
        val plannedPlayback: ChunkSource? = source as ChunkSource?
        var deferred: ChunkSource? = null
        if (plannedPlayback != null && plannedPlayback.isActive) {
            deferred = NodeUtils.unwrap(plannedPlayback) as ChunkSource?
        }
        if (deferred == null) {
            return LongResult(0L)
        }
        val seekTo = deferred.seekTo(j)
        return LongResult(seekTo.value)
    }
}
