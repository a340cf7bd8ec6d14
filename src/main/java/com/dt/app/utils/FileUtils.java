/*
 * Static file helpers for the app, built on java.io and Android TextUtils. Path parsing splits on
 * the last separator and the last dot. Text readers return null when the path is not a regular
 * file. Every writer first creates the parent folder through makeDirs and turns any IOException
 * into a RuntimeException. The stream writer also closes the input stream it is given, which
 * copyFile relies on.
 */
package com.dt.app.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    /**
     * Used by getFileNameWithoutExtension and getFileExtension to locate the extension.
     */
    public static final String FILE_EXTENSION_SEPARATOR = ".";

    /**
     * Returns a path only; the file is not created. It goes in the public Pictures folder when
     * external storage is mounted, otherwise in the app cache. The name has a resolution of one
     * second, so two calls in the same second give the same path.
     */
    public static File createTmpFile(Context context) {
        File dir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            dir = context.getCacheDir();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        String fileName = "multi_image_" + timeStamp;
        return new File(dir, fileName + ".jpg");
    }



    /**
     * 读取文本文件，返回以换行符连接的文件内容。
     */
    public static StringBuilder readFile(String filePathAndName, String encoding) {
        // Joins lines with \r\n and adds no trailing separator, so lines "a" and "b" give
        // "a\r\nb". An empty file gives an empty builder, not null.
        File file = new File(filePathAndName);
        StringBuilder fileContent = new StringBuilder("");
        if (file == null || !file.isFile()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            InputStreamReader is = new InputStreamReader(new FileInputStream(file), encoding);
            reader = new BufferedReader(is);
            String line = null;
            boolean first = true;
            while ((line = reader.readLine()) != null) {
                // Every line after the first is preceded by a separator, so leading blank lines stay.
                if (!first) {
                    fileContent.append("\r\n");
                }
                fileContent.append(line);
                first = false;
            }
            // The finally block closes the reader again; a second close of a closed reader has no
            // effect.
            reader.close();
            return fileContent;
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
    }



    /**
     * 将字符串写入到文本文件中
     */
    public static boolean writeFile(String filePathAndName, String fileContent) {
        return writeFile(filePathAndName, fileContent, false);
    }

    /**
     * 将字符串写入到文本文件中
     */
    public static boolean writeFile(String filePathAndName, String fileContent, boolean append) {
        // Null or empty content returns false before anything is touched, so this overload never
        // creates or truncates a file for an empty string.
        if (TextUtils.isEmpty(fileContent)) {
            return false;
        }
        FileWriter fwriter = null;
        try {
            // The return value of makeDirs is not checked; if the folder cannot be made, the
            // FileWriter constructor fails and the error surfaces as a RuntimeException.
            FileUtils.makeDirs(filePathAndName);
            // With append false the file is truncated before the write.
            fwriter = new FileWriter(filePathAndName, append);
            fwriter.write(fileContent);
            fwriter.close();
            return true;
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (fwriter != null) {
                try {
                    fwriter.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
    }

    /**
     * 将字符串集合写入到文本文件中
     */
    public static boolean writeFile(String filePathAndName, List<String> fileContentList) {
        return writeFile(filePathAndName, fileContentList, false);
    }

    /**
     * 将字符串集合写入到文本文件中
     */
    public static boolean writeFile(String filePathAndName, List<String> fileContentList, boolean append) {
        // A null or empty list returns false and leaves the file untouched.
        if (fileContentList == null || fileContentList.isEmpty()) {
            return false;
        }
        FileWriter fwriter = null;
        int index = 0;
        try {
            FileUtils.makeDirs(filePathAndName);
            fwriter = new FileWriter(filePathAndName, append);
            for (String line : fileContentList) {
                // Puts a separator before every line but the first, so ["a","b"] writes "a\r\nb"
                // with no trailing newline. In append mode no separator is placed between the old
                // content and the first new line.
                if (index++ > 0) {
                    fwriter.write("\r\n");
                }
                fwriter.write(line);
            }
            fwriter.close();
            return true;
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (fwriter != null) {
                try {
                    fwriter.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
    }

    /**
     * 将输入流写入到文件
     */
    public static boolean writeFile(String filePathAndName, InputStream inputStream) {
        return writeFile(filePathAndName, inputStream, false);
    }

    /**
     * 将输入流写入到文件
     */
    public static boolean writeFile(String filePathAndName, InputStream inputStream, boolean append) {
        return writeFile(filePathAndName != null ? new File(filePathAndName) : null, inputStream, append);
    }

    /**
     * 将输入流写入到文件
     */
    public static boolean writeFile(File file, InputStream inputStream) {
        return writeFile(file, inputStream, false);
    }

    /**
     * 将输入流写入到文件
     */
    public static boolean writeFile(File file, InputStream inputStream, boolean append) {
        // Copies in 1024-byte chunks until read returns -1. The finally block closes the output
        // and also the caller's input stream, so that stream cannot be reused after this call.
        OutputStream out = null;
        try {
            FileUtils.makeDirs(file.getAbsolutePath());
            out = new FileOutputStream(file, append);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                // The input stream is closed even when the copy failed.
                inputStream.close();
            } catch (IOException e) {
                throw new RuntimeException("IOException occurred. ", e);
            }
        }
    }

    /**
     * 将原始文件内容拷贝到目标文件中
     */
    public static boolean copyFile(String oldPathFile, String newPathFile) {
        // A missing source file raises RuntimeException before the target is opened. The target is
        // overwritten, not appended, and the stream writer closes the source.
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(oldPathFile);
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        }
        return writeFile(newPathFile, inputStream);
    }

    /**
     * 读取文本文件，返回每行的字符串列表。
     */
    public static List<String> readFileToList(String filePathAndName, String encoding) {
        // One list entry per line, without line terminators. An empty file gives an empty list,
        // and a path that is not a regular file gives null.
        File file = new File(filePathAndName);
        List<String> fileContent = new ArrayList<String>();
        if (file == null || !file.isFile()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            InputStreamReader is = new InputStreamReader(new FileInputStream(file), encoding);
            reader = new BufferedReader(is);
            String line = null;
            while ((line = reader.readLine()) != null) {
                fileContent.add(line);
            }
            reader.close();
            return fileContent;
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
    }

    /**
     * 获取文件名（不包含扩展名）
     */
    public static String getFileNameWithoutExtension(String filePathAndName) {
        // Null or empty input is returned unchanged. "/x/photo.jpg" gives "photo" and "name.txt"
        // gives "name". For "/a.b/c" the last dot lies before the last separator, so the whole
        // last segment "c" is returned.
        if (!TextUtils.isEmpty(filePathAndName)) {
            // 获取扩展名位置
            int extenPosi = filePathAndName.lastIndexOf(FILE_EXTENSION_SEPARATOR);
            // 获取文件路径分隔符位置
            int filePosi = filePathAndName.lastIndexOf(File.separator);

            if (filePosi == -1) {
                filePathAndName = (extenPosi == -1 ? filePathAndName : filePathAndName.substring(0, extenPosi));
            } else {
                if (extenPosi == -1) {
                    filePathAndName = filePathAndName.substring(filePosi + 1);
                } else {
                    filePathAndName = (filePosi < extenPosi
                            ? filePathAndName.substring(filePosi + 1, extenPosi)
                            : filePathAndName.substring(filePosi + 1));
                }
            }
        }
        return filePathAndName;
    }

    /**
     * 获取文件名（包含扩展名）
     */
    public static String getFileName(String filePathAndName) {
        // "/x/y.jpg" gives "y.jpg"; input without a separator, null or empty input is returned as
        // is.
        if (!TextUtils.isEmpty(filePathAndName)) {
            // 获取文件路径分隔符位置
            int filePosi = filePathAndName.lastIndexOf(File.separator);
            if (filePosi != -1) {
                filePathAndName = filePathAndName.substring(filePosi + 1);
            }
        }
        return filePathAndName;
    }

    /**
     * 获取文件路径（不包含文件名称）
     */
    public static String getFolderName(String filePathAndName) {
        // "/x/y.jpg" gives "/x" and "y.jpg" gives "". "/y" also gives "", because the separator is
        // at index 0.
        if (!TextUtils.isEmpty(filePathAndName)) {
            // 获取文件路径分隔符位置
            int filePosi = filePathAndName.lastIndexOf(File.separator);
            if (filePosi == -1) {
                filePathAndName = "";
            } else {
                filePathAndName = filePathAndName.substring(0, filePosi);
            }
        }
        return filePathAndName;
    }

    /**
     * 获取文件扩展名
     */
    public static String getFileExtension(String filePathAndName) {
        if (!TextUtils.isEmpty(filePathAndName)) {
            // 获取扩展名位置
            int extenPosi = filePathAndName.lastIndexOf(FILE_EXTENSION_SEPARATOR);
            // 获取文件路径分隔符位置
            int filePosi = filePathAndName.lastIndexOf(File.separator);
            if (extenPosi == -1) {
                filePathAndName = "";
            } else {
                // "x.tar.gz" gives "gz", while "/a.b/c" gives "" because its dot sits before the
                // last separator.
                filePathAndName = (filePosi >= extenPosi ? "" : filePathAndName.substring(extenPosi + 1));
            }
        }
        return filePathAndName;
    }

    /**
     * 创建文件所在的文件夹
     */
    public static boolean makeDirs(String filePathAndName) {
        // Creates only the parent folder of the given path. Returns false when the path has no
        // folder part, and true when the folder already exists or mkdirs succeeds. If a plain file
        // occupies the folder path, mkdirs fails and the result is false.
        boolean ret = false;
        String folderName = getFolderName(filePathAndName);
        if (TextUtils.isEmpty(folderName)) {
            return false;
        }

        File folder = new File(folderName);
        if (folder.exists() && folder.isDirectory()) {
            ret = true;
        } else {
            ret = folder.mkdirs();
        }
        return ret;
    }

    /**
     * 创建路径所在的文件夹
     */
    public static boolean makeFolders(String filePathAndName) {
        // The last segment is treated as a file name, so "/a/b/c" creates "/a/b" only.
        return makeDirs(filePathAndName);
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExist(String filePathAndName) {
        // Directories count as absent here; only a regular file returns true.
        boolean ret = false;
        if (!TextUtils.isEmpty(filePathAndName)) {
            File file = new File(filePathAndName);
            ret = file.exists() && file.isFile();
        }
        return ret;
    }

    /**
     * 判断路径是否存在
     */
    public static boolean isFolderExist(String folderAndName) {
        boolean ret = false;
        if (!TextUtils.isEmpty(folderAndName)) {
            File folder = new File(folderAndName);
            ret = folder.exists() && folder.isDirectory();
        }
        return ret;
    }

    /**
     * 删除文件或文件夹
     */
    public static boolean deleteFile(String pathAndName) {
        // Returns true for an empty path or a path that does not exist. Directories are emptied
        // depth first, and failures on their children are ignored. The result comes only from
        // deleting the top item, which fails if anything was left inside.
        boolean ret = true;
        if (!TextUtils.isEmpty(pathAndName)) {
            File file = new File(pathAndName);
            if (file.exists()) {
                if (file.isFile()) {
                    ret = file.delete();
                } else if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (File item : files) {
                        if (item.isFile()) {
                            item.delete();
                        } else if (item.isDirectory()) {
                            deleteFile(item.getAbsolutePath());
                        }
                    }
                    ret = file.delete();
                } else {
                    ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * 获取文件大小（单位为字节）
     * 输入：文件路径（包含文件名）
     * @返回文件大小（单位为字节）；当文件不存在时返回-1。
     */
    public static long getFileSize(String pathAndName) {
        // Gives -1 both for a missing path and for a directory.
        long ret = -1;
        if (!TextUtils.isEmpty(pathAndName)) {
            File file = new File(pathAndName);
            if (file.exists() && file.isFile()) {
                ret = file.length();
            }
        }
        return ret;
    }



}
