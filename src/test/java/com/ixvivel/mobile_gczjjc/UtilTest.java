package com.ixvivel.mobile_gczjjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.widget.ImageView;

import com.ixvivel.mobile_gczjjc.bean.SortModel;
import com.ixvivel.mobile_gczjjc.util.FileUtil;
import com.ixvivel.mobile_gczjjc.util.PicassoUtil;
import com.ixvivel.mobile_gczjjc.util.PinyinComparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** The helpers in util on plain input: sorting letters, missing paths, failed copies, local images. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static SortModel letter(String l) {
        SortModel m = new SortModel();
        m.setSortLetter(l);
        return m;
    }

    @Test
    public void equalAtOrHashLettersCompareEqualAndSortAtFirstHashLast() {
        PinyinComparator c = new PinyinComparator();
        assertEquals(0, c.compare(letter("#"), letter("#")));
        assertEquals(0, c.compare(letter("@"), letter("@")));
        List<SortModel> list = new ArrayList<>();
        for (String l : "# B @ # A @".split(" ")) {
            list.add(letter(l));
        }
        Collections.sort(list, c);
        assertEquals("@@AB##", list.stream().map(SortModel::getSortLetter).collect(Collectors.joining()));
    }

    @Test
    public void missingFoldersGiveNothing() throws Exception {
        assertTrue(FileUtil.findFiles("/no/such/folder").isEmpty());
        List<File> files = new ArrayList<>(Arrays.asList(new File("x")));
        FileUtil.findFiles("/no/such/folder", files, "pdf");
        assertTrue(files.isEmpty());
        assertTrue(FileUtil.CheckHasDB(new ArrayList<>(), "/no/such/folder").isEmpty());
    }

    @Test
    public void checkingFilesLeavesNoneOpen() throws Exception {
        File f = File.createTempFile("util", ".txt", app.getCacheDir());
        Files.write(f.toPath(), "x".getBytes());
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) {
            assertTrue(FileUtil.fileAvailable(f));
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
    }

    @Test
    public void failedCopiesThrowAndLeaveNoDatabase() throws Exception {
        FileUtil.setWorkPath(app, "util");
        try {
            FileUtil.copySingleSystemdb(app, "none.db");
            fail();
        } catch (IOException expected) {
        }
        assertFalse(new File(FileUtil.getDBpath(), "none.db").exists());
        try {
            FileUtil.copyNewSystemdb(new File(app.getCacheDir(), "none.db"), new File(app.getCacheDir(), "to.db"));
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void localImageWithoutDefaultLoads() throws Exception {
        String path = File.createTempFile("util", ".png", app.getCacheDir()).getAbsolutePath();
        PicassoUtil.displayImage(app, path, 0, new ImageView(app));
        PicassoUtil.displayImg(app, path, 0, new ImageView(app));
    }
}
