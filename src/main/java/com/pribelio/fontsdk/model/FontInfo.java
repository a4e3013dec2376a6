/*
 * Describes one font: its server metadata, local file paths and download progress. Two fonts are
 * equal when their fontId matches, and hashCode follows the same rule. getState works out the
 * font's status from the DownloadManager task keyed by its download URL, or from extracted .ttf
 * files under FONT_DIR when no task exists. When it finds those files, getState also records their
 * paths, and getTypeface later loads the Chinese file from that path.
 */
package com.pribelio.fontsdk.model;

import static com.pribelio.fontsdk.FontSdkConfig.FONT_DIR;

import android.graphics.Typeface;

import com.pribelio.download.DownloadManager;
import com.pribelio.download.DownloadTask;
import com.pribelio.download.FontDownloader;

import java.io.File;
import java.io.Serializable;

public class FontInfo implements  Serializable{
	private static final long serialVersionUID = 1L;
    private int fontId;
    private String styleName;
    private boolean isNew;
    private String displayName;  //字体对外名称

    private String sourceUrl;
    private String previewPath;
    private boolean showImg;  
    
    private int rank; 
    private long downloadDate;
    private String category;

    private String userName;
    private String fontName;
    private String fontFileName;
    private String[] previewUrls;    
    private String downloadUrl;
    //备份地址
    private String backupUrl;

    private long fontSize;
    private String thumbnailUrl;        
    private boolean isHot;   
    
    private int version;

    private int displayOrder;
    private int sortOrder;

    private boolean isVip;
    private boolean isBuiltIn;

    /**
     * The local path fields start as empty strings rather than null, so their getters return an
     * empty string until they are set.
     */
    private String fontLocalPath = "";
    private String zhLocalPath = "";
    private String enLocalPath = "";
    private String thumbnailLocalPath = "";

    /**
     * Download progress; copyFrom copies it from another instance.
     */
    private float progress;

    public int getSortOrder() {
        return sortOrder;
    }
    public void setProgress(float progress) {
        this.progress = progress;
    }
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
    
    public void setFontSize(long fontSize) {
        this.fontSize = fontSize;
    }
    /**
     * strs has length 1, so this builds exactly one URL, suffixed with index 0. For example, imgid
     * "42" gives .../fipre/42_0.jpg.
     */
    public static String[] buildPreviewUrls(String imgid){
        String[] strs = new String[1];
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<strs.length;i++){

            // Clears the buffer so that each index starts a fresh URL.
            sb.setLength(0);
            sb.append("http://img.fontsdk.example/fipre/").append(imgid).append("_").append(i).append(".jpg");
            strs[i] = sb.toString();
        }
        return strs;
    }
    
    /**
     * Copies only the download date, progress, font, Chinese and English paths, and the VIP and
     * built-in flags from newfi. Names, URLs and the thumbnail path keep this object's values.
     */
    public void copyFrom(FontInfo newfi){
        this.downloadDate 	= newfi.downloadDate;
        this.progress 		= newfi.progress;
        this.enLocalPath 	= newfi.enLocalPath;
        this.fontLocalPath 	= newfi.fontLocalPath;
        this.isVip 			= newfi.isVip;
        this.isBuiltIn 		= newfi.isBuiltIn;
        this.zhLocalPath 	= newfi.zhLocalPath;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setHot(boolean isHot) {
        this.isHot = isHot;
    }

    public void setPreviewUrls(String[] previewUrls) {
        this.previewUrls = previewUrls;
    }

    public int getFontId() {
        return fontId;
    }

    public void setFontId(int fontId) {
        this.fontId = fontId;
    }

    public void setDownloadDate(long downloadDate) {
        this.downloadDate = downloadDate;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }
    public void setNew(boolean isNew){
    	this.isNew = isNew;
    }
    public String getFontName() {
        return this.fontName;

    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setThumbnailUrl(String thumbnailUrl){
        this.thumbnailUrl = thumbnailUrl;
    }
    
    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setShowImg(boolean showImg) {
        this.showImg = showImg;
    }

    public String getThumbnailUrl(){
        return this.thumbnailUrl;
    }
    
    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    /**
     * Equality depends on fontId alone, so two objects with different names but the same id are
     * equal.
     */
    @Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FontInfo other = (FontInfo) obj;
		if (fontId != other.fontId)
			return false;
		return true;
	}

	public String getUserName() {
        return this.userName;
    }

    public void setFontLocalPath(String fontLocalPath) {
        this.fontLocalPath = fontLocalPath;
    }

    public void setZhLocalPath(String zhLocalPath) {
        this.zhLocalPath = zhLocalPath;
    }

    public long getFontSize() {
        return this.fontSize;
    }

    public void setEnLocalPath(String enLocalPath) {
        this.enLocalPath = enLocalPath;
    }

    public long getDownloadDate() {
        return this.downloadDate;
    }

    public void setThumbnailLocalPath(String thumbnailLocalPath) {
        this.thumbnailLocalPath = thumbnailLocalPath;
    }

    public String getFontLocalPath() {
        return this.fontLocalPath;
    }

    public void setDownloadUrl(String downloadUr) {
        this.downloadUrl = downloadUr;
    }

    public String getZhLocalPath() {
        return this.zhLocalPath;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getEnLocalPath() {
        return this.enLocalPath;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getThumbnailLocalPath() {
        return this.thumbnailLocalPath;
    }
    public void setFontFileName(String fontFileName){
        this.fontFileName = fontFileName;
    }

    public boolean isHot() {
        return this.isHot;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }
    public boolean isNew(){
        return this.isNew;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    /**
     * True only for a non-null, non-empty URL. A URL made only of spaces still counts.
     */
    public boolean isDownloadable() {
        return this.downloadUrl != null && !"".equals(this.downloadUrl);
    }
    
    public float getProgress() {
        return this.progress;
    }
    public String getFontFileName(){
        return this.fontFileName;
    }
    /**
     * Returns ERROR when the download URL is null, or when a task exists but has no task info.
     */
    public FontState getState(){

        if(getDownloadUrl()!=null){
            FontDownloader fd = DownloadManager.getInstance().getTask(getDownloadUrl());
            // With no task, the files are looked up as FONT_DIR + fontName + "-zh.ttf" and
            // "-en.ttf". For example, fontName "Kai" looks for Kai-zh.ttf and Kai-en.ttf. Either
            // file alone gives LOCAL.
            if(fd==null){
                String zhPath = FONT_DIR+getFontName()+"-zh.ttf";
                String enPath = FONT_DIR+getFontName()+"-en.ttf";
                File zhFile = new File(zhPath);
                File enFile = new File(enPath);
                if(zhFile.exists() || enFile.exists()){
                    // When LOCAL, all three local paths are set, even if only one .ttf file
                    // exists. The archive path is FONT_DIR plus the MD5 of the download URL plus
                    // ".zip".
                    setFontLocalPath(FONT_DIR + FontDownloader.md5(getDownloadUrl())+".zip");
                    setZhLocalPath(zhPath);
                    setEnLocalPath(enPath);
                    return FontState.LOCAL;
                }else {
                    return FontState.ONLINE;
                }
            }
            //获取状态
            DownloadTask fdt = fd.getTaskInfo();
            if(fdt!=null){
                // Maps task status: 0 and waiting give PREPARE, running and resumed give PROCESS,
                // paused gives PAUSE, done gives SUCCESS, and any other value gives FAIL.
                switch (fdt.getStatus()){
                    case 0:
                    case DownloadTask.STATUS_WAITING:
                        return FontState.PREPARE;
                    case DownloadTask.STATUS_RUNNING:
                    case DownloadTask.STATUS_RESUMED:
                        return FontState.PROCESS;
                    case DownloadTask.STATUS_PAUSED:
                        return FontState.PAUSE;
                    case DownloadTask.STATUS_DONE:
                        return FontState.SUCCESS;
                    default:
                        return FontState.FAIL;
                }
            }
        }
        return FontState.ERROR;
    }

    public String getDisplayName(){
        return this.displayName;
    }

    public boolean isShowImg(){
        return this.showImg;
    }
	@Override
	public int hashCode() {
		// Depends only on fontId, matching equals. For example, fontId 7 hashes to 38.
		return fontId + 31;
	}
    public int getRank() {
        return this.rank;
    }
    public String getStyleName() {
        return this.styleName;
    }
    public int getDisplayOrder() {
        return displayOrder;
    }
    /**
     * Only the Chinese file is used. Returns null when the path is blank or the file is missing,
     * and also when Typeface.createFromFile throws.
     */
    public Typeface getTypeface(){
    	Typeface typeface = null;
    	if(this.zhLocalPath != null &&  !"".equals(this.zhLocalPath.trim())){
    		File fontFile = new File(this.zhLocalPath);
    		if(fontFile.exists()){	    			
    			try {
    				typeface = Typeface.createFromFile(fontFile);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    	}
    	return typeface;
    }
	@Override
	public String toString() {
		return "Font [fontId=" + fontId + ", fontName=" + fontName
				+ ", fontSize=" + fontSize + ", userName=" + userName
				+ ", downloadUr=" + downloadUrl + ", backUpUrl=" + backupUrl
				+ ", thumbnailUrl=" + thumbnailUrl + ", isHot=" + isHot
				+ ", isNew=" + isNew + ", downloadDate=" + downloadDate
				+ ", fontLocalPath=" + fontLocalPath + ", zhLocalPath="
				+ zhLocalPath + ", enLocalPath=" + enLocalPath
				+ ", thumbnailLocalPath=" + thumbnailLocalPath + ", showImg="
				+ sourceUrl + "]";
	}
    
}
