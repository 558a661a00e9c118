/*
 * Turns a list of image files into one PDF on a worker thread, and writes a text string to a file
 * on the calling thread. imagesToPdf builds the output path under the external storage root, gives
 * each image its own page sized to that image, and reports the outcome through OnBasicListener.
 * The listener runs on the worker thread, not the main thread, so any UI work it does must be
 * posted back. The class has one shared instance, reached through getInstance.
 */
package com.velmetia.kyfapiao.Bind;

import android.os.Environment;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.velmetia.kyfapiao.AD.OnBasicListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

public class PDFUtils {
    /**
     * Holds only the most recently started worker; each new call replaces the reference while
     * earlier workers keep running.
     */
    private static Thread thread;
    private static final PDFUtils ourInstance = new PDFUtils();

    public static PDFUtils getInstance() {
        return ourInstance;
    }

    private PDFUtils() {
    }

    public void imagesToPdf(final String fineName, final List<String> imagePathList, final OnBasicListener onBasicListener) {
        thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {

                    File f = new File(Environment.getExternalStorageDirectory() + "/kyfapiao");
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    // Example: fineName "a" gives <external storage>/kyfapiao/a.pdf; an existing
                    // file with that name is truncated and overwritten by the stream below.
                    File file = new File(Environment.getExternalStorageDirectory() + "/kyfapiao", fineName + ".pdf");
                    // 文件不存在时先创建
                    if (!file.exists()) {
                        File parent = new File(file.getParent());
                        // 创建父路径
                        parent.mkdirs();
                        // 创建文件
                        file.createNewFile();
                    }
                    //文档
                    Document document = new Document();
                    // 设置边距
                    document.setMargins(0, 0, 0, 0);

                    // The writer must be attached to the document before open is called.
                    PdfWriter.getInstance(document, new FileOutputStream(file.getAbsolutePath()));
                    document.open();
                    for (int i = 0; i < imagePathList.size(); i++) {
                        String image = imagePathList.get(i);
                        Image img = Image.getInstance(image);
                        img.setAlignment(1);//居中
                        // With zero margins and a page exactly the size of the image, an 800x600
                        // image fills an 800x600-point page with no scaling.
                        Rectangle rectangle = new Rectangle(img.getWidth(), img.getHeight());
                        // The page size must be set before newPage, because it applies to the next
                        // page created.
                        document.setPageSize(rectangle);
                        document.newPage();
                        document.add(img);
                    }
                    document.close();
                    // On success the listener gets the absolute path. On any exception, including
                    // an unreadable image, it gets false and a message, and no later images are
                    // added.
                    if (onBasicListener != null) {
                        onBasicListener.result(true, file.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (onBasicListener != null) {
                        onBasicListener.result(false, "操作失败：" + e.getMessage());
                    }
                }
            }
        };
        thread.start();
    }

    public void writeFile(String content, String path) {
        BufferedWriter bw = null;
        FileOutputStream fs = null;
        try {
            // The parent directory must already exist; otherwise the IOException is printed and
            // swallowed, and the caller gets no signal.
            File file = new File(path);                                                         //path是文件路径，path可以为相对路径，也可为绝对路径
            if (!file.exists()) {
                file.createNewFile();                                                         //创建新文件
            }
            // Opening the stream truncates any earlier content, so the file ends up holding only
            // content, encoded as UTF-8.
            fs = new FileOutputStream(file);
            bw = new BufferedWriter(new OutputStreamWriter(fs, "utf-8"));
            bw.write(content);
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (bw != null) {
                    // Closing the writer also closes fs; the second close is still attempted.
                    bw.close();
                }
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                // 关闭失败时忽略
            }
        }
    }
}
