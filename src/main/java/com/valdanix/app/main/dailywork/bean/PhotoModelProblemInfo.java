/*
 * Table row for one image file: an id, a file name and the file's content as the text held in
 * base64Str.
 */
package com.valdanix.app.main.dailywork.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "PhotoModelProblemInfo")
public class PhotoModelProblemInfo implements Serializable{
    @Column(isId = true, name = "fileId")
    public String fileId;
    @Column(name = "fileName")
    public String fileName;
    @Column(name = "base64Str")
    public String base64Str;

    /**
     * Kept because declaring the two-argument constructor removes Java's implicit no-argument one.
     */
    public PhotoModelProblemInfo(){}

    /**
     * The given name becomes both the id and, with ".jpg" appended, the file name: "a1" gives
     * fileId "a1" and fileName "a1.jpg".
     */
    public PhotoModelProblemInfo(String fileName,String baseecode){
        super();
        this.fileId= fileName;
        String type = ".jpg";
        this.fileName= fileName+type;
        this.base64Str = baseecode;
    }
}
