/*
 * Checks the in-memory task cache, the SQL text builder, the MD5 and hex helpers, and the logger's
 * level filter. The cache tests pin down which stored info each lookup picks, how lookups change a
 * status, and how chunk trees are flattened and dropped; the logger test changes a static level
 * and restores it at its end.
 */
package com.belvivio.fhjl.zalnovel.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.app.sdk.socialbase.downloader.constants.StatusUtils;
import com.app.sdk.socialbase.downloader.model.DownloadChunk;
import com.app.sdk.socialbase.downloader.model.DownloadInfo;
import com.belvivio.fhjl.zalnovel.downloader.impls.TaskCacheImpl;
import com.belvivio.fhjl.zalnovel.downloader.util.Md5Utils;
import com.belvivio.fhjl.zalnovel.downloader.util.SqlBuilder;
import com.zalnovel.downloader.logger.DownloadLogger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StoreAndUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static DownloadInfo info(int id, String url, int status) {
        DownloadInfo info = new DownloadInfo();
        info.setId(id);
        info.setUrl(url);
        info.setStatus(status);
        return info;
    }

    @Test
    public void taskCacheStoresAndFindsInfosByStatus() {
        TaskCacheImpl cache = new TaskCacheImpl();
        // The first insert of id 1 returns false and a second insert of the same id returns true.
        assertFalse(cache.insertInfo(info(1, "u", StatusUtils.STATUS_FAILED)));
        assertTrue(cache.insertInfo(info(1, "u", StatusUtils.STATUS_FAILED)));
        cache.insertInfo(info(2, "u", StatusUtils.STATUS_SUCCEEDED));
        cache.insertInfo(info(3, "u", StatusUtils.STATUS_RUNNING));
        cache.insertInfo(info(4, "v", StatusUtils.STATUS_PENDING));
        // Three lookups on the same URL are expected to pick three different infos: the failed
        // one, the succeeded one and the running one.
        assertEquals(1, cache.findByUrl("u").get(0).getId());
        assertEquals(2, cache.findAllByName("u").get(0).getId());
        assertEquals(3, cache.findAllByUrl("u").get(0).getId());
        assertNull(cache.findByUrl(""));

        // Looking up the running info 3 turns it paused, and its curBytes reads 20 once both calls
        // have run.
        DownloadInfo paused = cache.findNextSegment(3, 10);
        assertEquals(StatusUtils.STATUS_PAUSED, paused.getStatus());
        assertEquals(StatusUtils.STATUS_PAUSED, cache.findSegmentByOffset(3, 20).getStatus());
        assertEquals(20, paused.getCurBytes());
        // The failed info keeps its status, while the pending info 4 comes back running.
        assertEquals(StatusUtils.STATUS_FAILED, cache.findSegmentByOffset(1, 5).getStatus());
        assertEquals(StatusUtils.STATUS_RUNNING, cache.findSegmentByOffset(4, 5).getStatus());
        // A second call with checksum c2 leaves c1 in the first call's result, and the status
        // becomes connected.
        DownloadInfo named = cache.findByIdOffsetAndName(4, 99, "n", "c1");
        cache.findByIdOffsetAndName(4, 99, "n", "c2");
        assertEquals("c1", named.getChecksum());
        assertEquals(StatusUtils.STATUS_CONNECTED, named.getStatus());
        assertNull(cache.findById(9));
    }

    @Test
    public void taskCacheKeepsChunksWithTheirChildren() {
        TaskCacheImpl cache = new TaskCacheImpl();
        cache.insertInfo(info(7, "u", StatusUtils.STATUS_PENDING));
        DownloadChunk parent = new DownloadChunk(7, 0, 0, 99);
        parent.setChildren(Arrays.asList(new DownloadChunk(7, 1, 0, 49), new DownloadChunk(7, 2, 50, 99)));
        // Inserting the same parent twice still yields three chunks, the parent and its two
        // children, so a repeat adds no entries.
        cache.insertSegments(7, Arrays.asList(parent));
        cache.insertSegments(7, Arrays.asList(parent));
        assertEquals(3, cache.findSegments(7).size());
        cache.updateSegmentSize(7, 0, 60);
        cache.updateSegmentProgress(7, 2, 0, 80);
        // The parent object passed in reads 60, so the cache keeps and updates that instance;
        // index 2 is the second child.
        assertEquals(60, parent.getCurrentOffset());
        assertEquals(80, cache.findSegments(7).get(2).getCurrentOffset());

        // isInfoComplete drops the info but keeps its chunks, whereas isInfoPaused on a reinserted
        // info drops both; their return values are not checked.
        cache.isInfoComplete(7);
        assertNull(cache.findLatestInfo(7));
        assertEquals(3, cache.findSegments(7).size());
        cache.insertInfo(info(7, "u", StatusUtils.STATUS_PENDING));
        cache.isInfoPaused(7);
        assertNull(cache.findLatestInfo(7));
        assertNull(cache.findSegments(7));
    }

    @Test
    public void sqlBuilderQuotesNamesAndLeavesPlaceholders() {
        // Identifiers come double-quoted and values as ? placeholders; each WHERE column is
        // qualified by the table and joined with AND, a null key list gives no WHERE clause, and
        // zero placeholders append nothing.
        assertEquals("INSERT INTO \"t\" (\"a\",\"b\") VALUES (?,?)", SqlBuilder.buildInsert("INSERT INTO ", "t", new String[]{"a", "b"}));
        assertEquals("UPDATE \"t\" SET \"a\"=?,\"b\"=? WHERE \"t\".\"id\"=?", SqlBuilder.buildUpdate("t", new String[]{"a", "b"}, new String[]{"id"}));
        assertEquals("DELETE FROM \"t\" WHERE \"t\".\"id\"=?", SqlBuilder.buildDelete("t", new String[]{"id"}));
        assertEquals("DELETE FROM \"t\"", SqlBuilder.buildDelete("t", null));
        assertEquals("DELETE FROM \"t\" WHERE \"t\".\"id\"=? AND \"t\".\"k\"=?", SqlBuilder.buildDelete("t", new String[]{"id", "k"}));
        assertEquals("UPDATE \"t\" SET \"a\"=? WHERE \"t\".\"id\"=? AND \"t\".\"k\"=?", SqlBuilder.buildUpdate("t", new String[]{"a"}, new String[]{"id", "k"}));
        assertEquals("", SqlBuilder.appendPlaceholders(new StringBuilder(), 0).toString());
    }

    @Test
    public void md5OfFilesAndHexOfBytes() throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
        // Lowercase hex MD5 of the three bytes written; a missing file gives null rather than
        // throwing.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.getFileMd5(file));
        assertNull(Md5Utils.getFileMd5(new File(tmp.getRoot(), "none")));
        // Offset 1 and count 2 pick 0x3f and 0x80, the latter printed as 80 without sign
        // extension; the same range over a two-byte array runs one past its end.
        assertEquals("3f80", Md5Utils.toHexString(new byte[]{0, 0x3f, (byte) 0x80}, 1, 2));
        try {
            Md5Utils.toHexString(new byte[2], 1, 2);
            throw new AssertionError("no exception");
        } catch (IndexOutOfBoundsException expected) {
            // the range runs past the array
        }
    }

    @Test
    public void loggerHonoursItsLevel() {
        // Clears earlier log lines, so only this test's output is counted.
        ShadowLog.clear();
        DownloadLogger.setLevel(Log.INFO);
        assertFalse(DownloadLogger.isDebugEnabled());
        DownloadLogger.logDebug("Net", "hidden");
        // Messages go to the tag with Downloader- prefixed; at INFO the debug line is dropped, and
        // at DEBUG the verbose line still is.
        assertTrue(ShadowLog.getLogsForTag("Downloader-Net").isEmpty());
        DownloadLogger.setLevel(Log.DEBUG);
        DownloadLogger.logDebug("Net", "shown");
        DownloadLogger.logVerbose("Net", "still hidden");
        DownloadLogger.logDefault("plain");
        assertEquals("shown", ShadowLog.getLogsForTag("Downloader-Net").get(0).msg);
        assertEquals(1, ShadowLog.getLogsForTag("Downloader-Net").size());
        assertEquals("plain", ShadowLog.getLogsForTag("Downloader-DownloaderLogger").get(0).msg);
        // The level is static, so it is set back for the tests that run after.
        DownloadLogger.setLevel(Log.INFO);
    }
}
