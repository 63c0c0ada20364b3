/*
 * Holds one photo record, either a local file or a network image, and maps it through xUtils
 * column annotations to the PhotoModel table with id as the primary key. Every public constructor
 * with arguments funnels into the private one, which fills in an id and, for local photos, derives
 * the file name from the path. The Base64 form is built lazily from photoPath the first time
 * getPhotoBase64 is read, and only local photos allow it.
 */
package com.valdanix.widget.photo.entity;

import android.text.TextUtils;

import com.valdanix.common.utils.FileUtils;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.UUIDGenerator;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "PhotoModel")
public class PhotoModel implements Serializable {
	
	@Column(name = "id", isId = true)
	private String id;
	@Column(name = "resourceId")
	public String resourceId;
	/**
	 * 是否为本地图片，否则为网络图片
	 */
	@Column(name = "isLocalPhoto")
	private boolean isLocalPhoto = false;
	@Column(name = "photoPath")
	private String photoPath;
	@Column(name = "photoName")
	private String photoName;
	@Column(name = "thumbnailPhotoPath")
	private String thumbnailPhotoPath;
	@Column(name = "photoBase64")
	private String photoBase64;
	@Column(name = "photoType")
	private int photoType = -1;
	@Column(name = "isUpload")
	private boolean isUpload = true;
	@Column(name = "foreignKeyId")
	private String foreignKeyId;
	/**
	 * Generates a fresh UUID id; the other fields keep their declared defaults (photoType -1,
	 * isUpload true, isLocalPhoto false).
	 */
	public PhotoModel() {
		this.id = UUIDGenerator.getUUID();
	}

	/**
	 * Passes "" as the id, so the private constructor generates a UUID; the name and thumbnail
	 * arguments are also "" and photoType is -1.
	 */
	public PhotoModel(
	    boolean isLocalPhoto, String imagePath) {
		this("",
		    "", isLocalPhoto, imagePath, "");
	}
	
    public PhotoModel(
        boolean isLocalPhoto, String imagePath, String thumbnailPath) {
        this("",
            "", isLocalPhoto, imagePath, thumbnailPath);
    }
    
    public PhotoModel(String id,
        boolean isLocalPhoto, String imagePath) {
        this(id,
            "", isLocalPhoto, imagePath, "");
    }
    
    public PhotoModel(String id,
        boolean isLocalPhoto, String imagePath, String thumbnailPath) {
        this(id,
            "", isLocalPhoto, imagePath, thumbnailPath);
    }

    /**
     * Delegates with photoType -1, so the chain runs through the six-argument constructor into the
     * private one.
     */
    public PhotoModel(String id, String name,
        boolean isLocalPhoto, String imagePath, String thumbnailPath) {
        this(id,
            name, -1, isLocalPhoto, imagePath, thumbnailPath);
    }
    
    /**
     * The thumbnail is "", and isUpload is set to true as it is by every argument-taking
     * constructor.
     */
    public PhotoModel(String id, String name,
        int photoType, boolean isLocalPhoto, String imagePath) {
        this(id,
            isLocalPhoto, imagePath, photoType, true, name, "");
    }
    
    public PhotoModel(String id, String name,
        int photoType, boolean isLocalPhoto, String imagePath, String thumbnailPath) {
        this(id,
            isLocalPhoto, imagePath, photoType, true, name, thumbnailPath);
    }

    /**
     * Common target of the public constructors. The name argument is stored in foreignKeyId, not
     * photoName.
     */
    private PhotoModel(String id,
            boolean isLocalPhoto, String imagePath, int photoType, boolean isUpload, String name, String thumbnailPath) {
    	// When StringUtils.isNotEmptyWithNull rejects the id, as it does for the "" passed by the
    	// shorter constructors, a new UUID is used instead.
    	if (StringUtils.isNotEmptyWithNull(id)) {
    		this.id = id;
    	} else {
    	    this.id = UUIDGenerator.getUUID();
    	}
        this.isLocalPhoto = isLocalPhoto;
        this.photoPath = imagePath;
        this.photoType = photoType;
        this.isUpload = isUpload;
        this.foreignKeyId = name;
        this.thumbnailPhotoPath = thumbnailPath;
        // photoName is derived from the path only for local photos; for network photos it stays
        // null unless setPhotoName is called.
        if (this.isLocalPhoto) {
            this.photoName = FileUtils.getFileNameByPath(imagePath);
        }
    }

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isLocalPhoto() {
		return isLocalPhoto;
	}

	public void setLocalPhoto(boolean isLocalPhoto) {
		this.isLocalPhoto = isLocalPhoto;
	}
	
	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getPhotoName() {
	    return photoName;
	}

	public void setPhotoName(String photoName) {
	    this.photoName = photoName;
	}
	
	public String getThumbnailPhotoPath() {
	    return thumbnailPhotoPath;
	}

	public void setThumbnailPhotoPath(String thumbnailPhotoPath) {
		this.thumbnailPhotoPath = thumbnailPhotoPath;
	}

	public int getPhotoType() {
		return photoType;
	}

	public void setPhotoType(int photoType) {
		this.photoType = photoType;
	}

	public String getPhotoBase64() {
	    // Only local photos can be converted; any other photo throws IllegalStateException.
	    if (!this.isLocalPhoto()) {
	        throw new IllegalStateException("非本地图片不可转换");
	    }
		// The encoding is cached. It is computed from photoPath only while the field is empty, so
		// a later change to photoPath is not reflected until setPhotoBase64 is called again.
		if (TextUtils.isEmpty(photoBase64)) {
            this.setPhotoBase64(this.photoPath);
		}
		return photoBase64;
	}

    /**
     * Takes a file path, not Base64 text, and stores the string that FileUtils.getImageBase64Str
     * produces for that path.
     */
    public void setPhotoBase64(String photoPath) {
        this.photoBase64 = FileUtils.getImageBase64Str(photoPath);
    }

    public boolean isUpload() {
		return isUpload;
	}

	public void setUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}
	
	public String getForeignKeyId() {
		return foreignKeyId;
	}
	
	public void setForeignKeyId(String foreignKeyId) {
		this.foreignKeyId = foreignKeyId;
	}
	
	@Override
	public boolean equals(Object o) {
		
		// Identity is the id alone, so two records with the same id compare equal even if their
		// paths differ.
		return o instanceof PhotoModel && id.equals(((PhotoModel)o).id);
	}
}
