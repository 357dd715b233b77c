/*
 * Holds version, update-message and app-listing values in public mutable fields with no methods or
 * checks, so callers read and write the fields directly. Each field carries an i_2 annotation
 * whose name string matches the field's own name.
 */
package com.prirelin.cidsaerialviews.Model;

import w2.i_2;

public class CAVAppVersion {

    @i_2(name = "version")
    public String version;

    @i_2(name = "versionCode")
    public int versionCode;

    @i_2(name = "minVersionCode")
    public int minVersionCode;

    @i_2(name = "forceUpdate")
    public boolean forceUpdate;

    /**
     * Three parallel message fields, and the titles below, are set side by side; nothing here
     * picks one by language.
     */
    @i_2(name = "messageEnglish")
    public String messageEnglish;

    @i_2(name = "messageKorean")
    public String messageKorean;

    @i_2(name = "messageJapanese")
    public String messageJapanese;

    @i_2(name = "apkUrl")
    public String apkUrl;

    @i_2(name = "applicationId")
    public String applicationId;

    @i_2(name = "showApp")
    public boolean showApp;

    @i_2(name = "title")
    public String title;

    @i_2(name = "titleKr")
    public String titleKr;

    @i_2(name = "titleJp")
    public String titleJp;

    @i_2(name = "imageUrl")
    public String imageUrl;

    @i_2(name = "webUrl")
    public String webUrl;

}
