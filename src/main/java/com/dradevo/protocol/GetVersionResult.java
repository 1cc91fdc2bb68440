/*
 * Holder for a version-check reply: status code, version, file size, two major-update values and
 * update content. All are public strings with matching getters and setters.
 */
package com.dradevo.protocol;

/**
 * 版本更新请求的返回
 * 
 */
public class GetVersionResult   {

	public String return_sts;//0：成功 非0：失败 详见错误码
	public String version;//版本号
	/**
	 * The size is kept as a string, not a number.
	 */
	public String file_size;//文件大小
	/**
	 * major_update and major_update_flag are separate fields that nothing links, so callers must
	 * read the one they mean.
	 */
	public String major_update;//重大更新标志
    public String major_update_flag;//重大更新标志
    public String update_content;//更新内容

    public String getFile_size() {
        return file_size;
    }

    public String getMajor_update() {
        return major_update;
    }

    public String getMajor_update_flag() {
        return major_update_flag;
    }

    public String getReturn_sts() {
        return return_sts;
    }

    public String getUpdate_content() {
        return update_content;
    }

    public String getVersion() {
        return version;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public void setMajor_update(String major_update) {
        this.major_update = major_update;
    }

    public void setMajor_update_flag(String major_update_flag) {
        this.major_update_flag = major_update_flag;
    }

    public void setReturn_sts(String return_sts) {
        this.return_sts = return_sts;
    }

    public void setUpdate_content(String update_content) {
        this.update_content = update_content;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Prints only the status, version, file size and major_update; major_update_flag and
     * update_content are left out of the text.
     */
    @Override
    public String toString() {
        return "GetVersionResult{" +
                "return_sts='" + return_sts + '\'' +
                ", version='" + version + '\'' +
                ", file_size='" + file_size + '\'' +
                ", major_update='" + major_update + '\'' +
                '}';
    }
}
