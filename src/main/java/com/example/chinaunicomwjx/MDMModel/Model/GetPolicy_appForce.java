/*
 * Plain holder of public String fields only: every value, update_time and size included, is kept
 * as text, and md5 and crc32 are separate fields.
 */
package com.example.chinaunicomwjx.MDMModel.Model;

/*获取策略返回后，将强制应用的信息封装为当前类型*/
public class GetPolicy_appForce
{
    public String update_time;
    public String Description;
    public String thumbnail;

    public String package_name;
    public String apk_id;
    public String apk_path;
    public String version;
    public String md5;
    public String size;
    public String source;
    public String ipconfig;
    public String apk_name;
    public String crc32;

}
