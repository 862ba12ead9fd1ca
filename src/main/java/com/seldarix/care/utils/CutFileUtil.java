/*
 * Splits a file into numbered pieces on disk and returns them in order. Each piece receives count
 * reads of a 1024-byte buffer, so with the default count of 200 a piece holds at most 200 KB.
 * Pieces go into a folder under rePath named after the file without its suffix, as 1, 2 and so on
 * plus the suffix. The constructors and setRePath create rePath, and cutFile makes the per-file
 * folder. childFileCount and suffixStr are instance fields reset on each call, so one instance
 * must not cut two files at once.
 */
package com.seldarix.care.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 分割文件并存储的工具类
 *
 */
public class CutFileUtil {  
	public static final int KB_LONG = 1024;
    private int count = 200;  //每个子文件包含的缓冲区(KB)个数
    private String rePath = "sdcard/seldarix/cut_childfile";   //用户可以自定义路径,默认为这个
    private int childFileCount = 0;  //记录本次循环生成了多少个子文件了
    private String suffixStr = "";  //文件后缀名
    
    public CutFileUtil() {
        createDir();
    }
    /**
     * fileSize is a number of 1024-byte buffers per piece, not a byte count.
     */
    public CutFileUtil(int fileSize) {
    	this.count = fileSize;
        createDir();
    }
    /**
     * 切割文件并保存到磁盘上去
     * @param filePath
     * @return  ArrayList<File> 切割后的子文件，切割失败时返回null
     */
    public ArrayList<File> cutFile(String filePath) {
    	// Returns null when the path is an empty or unreadable folder, when the source cannot be
    	// opened, or on any read or write error. An empty file yields an empty list, not null.
    	ArrayList<File> cutFilePathList = new ArrayList<File>();
        File file = new File(filePath);  //源文件
        String absoluteFilePath = filePath;
        childFileCount = 0;
        suffixStr = "";
        // File.listFiles gives no guaranteed order, so which file in a folder gets cut is not
        // fixed.
        if (file.isDirectory()) {  //传入的参数是文件夹的路径，则取文件夹下的第一个文件
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {  //空文件夹或无法读取
                return null;
            }
            file = files[0];
            absoluteFilePath = file.getAbsolutePath();
        }
        
        // The suffix keeps the last dot: photo.jpg gives ".jpg" and the base name "photo". A name
        // without a dot gets no suffix.
        if (file.getName().contains(".")){  //有后缀名
            suffixStr = file.getName().substring(file.getName().lastIndexOf("."));
        }
        String fileName = "";
        if (file.getName().contains(".")){
            fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
        }else{
            fileName = file.getName();
        }
        // mkdir creates only the last level, so it relies on rePath already existing from
        // createDir. If the folder cannot be made, createNewFile throws and cutFile returns null.
        File identDir = new File(rePath + "/" + fileName);
        identDir.mkdir();/** 这里建一个和输入文件同名的文件夹，把分割之后的文件都放在这个文件夹之中*/

        //准备工作
        int writeCont = 0;  //已写入当前子文件的缓冲区个数，达到count后切换到新的子文件
        FileInputStream fin = null;
        FileOutputStream fos = null;
        File childFile = null;

        try {
            fin = new FileInputStream(absoluteFilePath);  //输入流
            byte buffer[] = new byte[KB_LONG];  // 文件读取缓冲区
            int ch = 0;                //每次读取的字节数
            //开始循环
            while ((ch = fin.read(buffer)) != -1) {  //写文件
                // Trace with count 200: read 1 opens piece 1 and sets writeCont to 1, reads 2 to
                // 199 raise it to 199, and read 200 resets it to 0 while still writing into piece
                // 1. Read 201 then opens piece 2. A 450 KB file read in full buffers gives pieces
                // of 200, 200 and 50 KB.
                if (0 == writeCont) {  //需要创建下一个子文件了
                    if (null != fos) {
                        fos.close();     //首先关闭之前的流
                    }
                    childFileCount = childFileCount + 1;  //先加1
                    //创建子文件！
                    childFile = new File(rePath + "/" + fileName + "/" + childFileCount + "" + suffixStr);//写入目录
                    // FileOutputStream truncates an existing piece of the same name, so a re-cut
                    // overwrites earlier pieces. Higher-numbered leftovers from an earlier, larger
                    // file stay on disk but are not listed.
                    cutFilePathList.add(childFile);
                    if (!childFile.exists()) {
                        childFile.createNewFile();
                    }
                    fos = new FileOutputStream(childFile);  //新建文件输出流
                    ++writeCont;  //就要写一个了
                } else {
                    if (writeCont < count - 1) {  //不是最后一个循环
                        ++writeCont;  //下一个缓冲区
                    } else {
                        writeCont = 0;  //最后一次循环，重新赋值为0
                    }
                }
                // ch can be smaller than the buffer on the last read, so only ch bytes are
                // written.
                fos.write(buffer, 0, ch);
            }  //一次while循环结束
            if (null != fos) {
                fos.close();
            }
            fin.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return null;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            // Closes whatever is still open, which covers the exception paths; closing an already
            // closed file stream has no effect.
            try {
                if (null != fos) {
                    fos.close();
                }
                if (null != fin) {
                    fin.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return cutFilePathList;
    }
    /**
     * 创新存放子文件的文件夹
     */
    public void createDir(){
        // mkdirs creates every missing parent of rePath as well.
        File dir = new File(rePath);
        if(!dir.exists()){
            dir.mkdirs();
        }
    }
    
    //私有成员函数的set和get方法
    public void setRePath(String rePath){
        // Later cutFile calls write under the new path; pieces already produced stay where they
        // were.
        this.rePath = rePath;
        createDir();
    }
    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        // Changing count moves the piece boundaries, so pieces of one file cut before and after
        // the change do not line up.
        this.count = count;
    }
}
