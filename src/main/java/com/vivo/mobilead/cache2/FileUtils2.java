/*
 * Unpacks a zip stream into a directory and deletes file trees, either directly or on a thread
 * pool. extractZip creates the target directory through makeDirs, then checks each entry's name
 * and its resolved location with isInsideDir before writing it through createFileWithParents. A
 * rejected entry or any exception ends extraction with false. deleteRecursive removes a tree
 * depth-first, and deleteInBackground runs it on ThreadUtils2's pool while holding the FileUtils2
 * class lock, so background deletions run one at a time; closeQuietly closes streams without
 * throwing.
 */
package com.vivo.mobilead.cache2;

import android.os.Build;
import android.text.TextUtils;

import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadUtils2;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class FileUtils2 {

    /**
     * 文件解压
     */
    public static boolean extractZip(String path, InputStream inputStream) {
        boolean success = false;
        // 判断文件夹不存在，就创建目录
        File file = new File(path);
        ZipInputStream zis = null;
        OutputStream os = null;
        try {
            if (!file.exists()) {
                makeDirs(file);
            }
            // Output paths are formed by appending entry names to this prefix. The canonical form
            // below, taken after the directory has been created, is what each entry is checked
            // against.
            String basePath = file.getAbsolutePath() + XorStringDecoder.decodeXor(new byte[]{}, 65);
            String canonicalDir = file.getCanonicalPath();
            String mainName;
            // ZipInputStream's charset constructor exists only from API 24 (N), so older devices
            // use the default constructor, which decodes entry names as UTF-8.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 1.读取压缩包, 文件夹输入流
                zis = new ZipInputStream(inputStream, Charset.forName(XorStringDecoder.decodeXor(new byte[]{}, 82)));
            } else {
                zis = new ZipInputStream(inputStream);
            }
            // 2.循环获取压缩包中每个zip实体
            byte[] buf = new byte[20480];
            ZipEntry zipEntry;
            while ((zipEntry = zis.getNextEntry()) != null) {
                File zipFile = new File(basePath + zipEntry.getName());
                mainName = zipEntry.getName();
                // 条目名称含指定片段时中止解压
                if (mainName.contains(StringDecoder.decrypt2(new byte[]{}, 164))) {
                    return false;
                }
                // 条目解压位置须位于目标目录之内
                if (!isInsideDir(canonicalDir, zipFile)) {
                    return false;
                }
                if (zipEntry.isDirectory()) {
                    //文件需要在当前目录下创建文件夹
                    makeDirs(zipFile);
                } else {
                    try{
                        if(zipFile.exists()){
                            zipFile.delete();//首先删除本地的无用文件
                        }
                    }catch (Exception e){}
                    createFileWithParents(zipFile);
                    os = new FileOutputStream(zipFile);
                    // read=0时，多读一次
                    int read = 0;
                    // Each pass reads at most 4096 bytes into buf. A zero-length read is retried
                    // once, a second zero raises IOException so the loop cannot spin, and -1 ends
                    // the entry.
                    while ((read = zis.read(buf, 0, 1024 * 4)) >= 0) {
                        if (read == 0) {
                            read = zis.read(buf, 0, 1024 * 4);
                        }
                        if(read < 0) {
                            break;
                        }
                        if(read == 0) {
                            closeQuietly(os);
                            throw new IOException(XorStringDecoder.decodeXor(new byte[]{}, 164));
                        }
                        os.write(buf, 0, read);
                    }
                    closeQuietly(os);
                    os = null;
                }
            }
            // Reached only after every entry has been written. Files from earlier entries stay on
            // disk when a later entry returns false or throws.
            success = true;
        } catch (Exception ex) {
            LogUtil.error(StringDecoder.decrypt2(new byte[]{}, 254), ex.getMessage());
            success = false;
        } finally {
            if (os != null) {
                try {
                    // 先flush再关闭
                    os.flush();
                }catch (Exception e){
                }
                closeQuietly(os);
            }
            if(zis != null) {
                closeQuietly(zis);
            }
        }
        return success;
    }

    /**
     * 删除文件或文件夹
     */
    public static void deleteRecursive(File fileOrDirectory) {
        // Children are deleted before their directory because File.delete removes only empty
        // directories. A null listFiles result skips straight to deleting the entry itself.
        if (fileOrDirectory != null && fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                File[] fileArray = fileOrDirectory.listFiles();
                if (fileArray != null && fileArray.length > 0) {
                    for (File child : fileArray) {
                        deleteRecursive(child);
                    }
                }
            }
            fileOrDirectory.delete();
        }
    }

    // 逐级创建不存在的目录，某一级创建失败后不再继续
    private static boolean makeDirs(File dir) {
        // Check if our parent wants to exist. If our parent does not exist we
        // will end up returning false, but not before we've done a bunch of
        // work creating intermediate directories that our parents expects to
        // exist. To minimize this work  we find the first ancestor that exists,
        // then work forwards.
        try {
            Stack<File> dirStack = new Stack<File>();
            {
                File d = dir;
                // Example: for /a/b/c with only /a present, c and then b are pushed, so popping
                // creates b before c. Once any mkdir fails, result stays false and deeper levels
                // are skipped.
                while (d != null && !d.exists()) {
                    dirStack.push(d);
                    d = d.getParentFile();
                }
            }
            boolean result = true;
            while (dirStack.size() > 0) {
                File d = dirStack.pop();
                if (result) {
                    result = d.mkdir();
                }
            }
            return result;
        } catch (Exception e) {
        }
        return false;
    }

    private static boolean isInsideDir(String canonicalDir, File target) throws IOException {
        String targetPath = target.getCanonicalPath();
        // The separator is appended so that a sibling such as /data/app2 does not pass as being
        // inside /data/app. A target equal to the directory itself is accepted.
        String prefix = canonicalDir.endsWith(File.separator) ? canonicalDir : canonicalDir + File.separator;
        return targetPath.equals(canonicalDir) || targetPath.startsWith(prefix);
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable rethrown) {

            }
        }
    }

    public static void deleteInBackground(String path) {
        ThreadUtils2.executeOnPool(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    if (!TextUtils.isEmpty(path)) {
                        synchronized (FileUtils2.class) {
                            deleteRecursive(new File(path));
                        }
                    }
                } catch (Throwable e) {
                    LogUtil.error(XorStringDecoder.decodeXor(new byte[]{}, 145), e.getMessage());
                }

            }
        });
    }

    private static boolean createFileWithParents(File path) throws IOException {
        File parent = path.getParentFile();
        // The result of makeDirs is ignored, so a missing parent surfaces as the IOException from
        // createNewFile. createNewFile returns false instead of throwing when the file already
        // exists.
        if(parent != null && !parent.exists()){
            makeDirs(parent);//创建父文件夹
        }
        try {
            return path.createNewFile();
        } catch (IOException e) {
            throw e;//创建失败，抛出IO异常
        }
    }
}
