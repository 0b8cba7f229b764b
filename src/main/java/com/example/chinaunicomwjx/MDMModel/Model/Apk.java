/*
 * Mutable record for one app package, filled either field by field by database and JSON code or
 * copied in from a server policy object. The constructor sets non-null defaults for four fields.
 */
package com.example.chinaunicomwjx.MDMModel.Model;

import java.util.Date;

public class Apk {
    /**
     * Copies eleven fields from the server object into this and returns this for chaining;
     * update_time, fisrt_install_time and crc32 keep their current values.
     */
    public Apk getApkInstanceFromServer(GetPolicy_appForce pApp){
        this.apk_id = pApp.apk_id;
        this.apk_name = pApp.apk_name;
        this.apk_path = pApp.apk_path;
        this.description = pApp.Description;
        this.package_name = pApp.package_name;
        this.size = pApp.size;
        this.source = pApp.source;
        this.version = pApp.version;
        this.thumbnail = pApp.thumbnail;
        this.ipconfig = pApp.ipconfig;
        this.md5 = pApp.md5;

        return this;
    }



    public String apk_path;
    public String apk_name;
    public String package_name;
    public String description;
    public String size;
    public String source;
    public String version;
    public Date update_time = null;
    public Date fisrt_install_time = null;
    public String apk_id;
    public String thumbnail;
    public String ipconfig;
    public String md5;
    public String crc32;

    public Apk() {
        // Only source, version, size and description get defaults here; every other String field
        // starts as null.
        this.source = "-1";
        this.version ="";
        this.size = "0";
        this.description = "";
    }
}
