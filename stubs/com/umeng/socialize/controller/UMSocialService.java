// Stand-in for Umeng's social share service: not the real SDK; the app only keeps a reference to it.
package com.umeng.socialize.controller;

public interface UMSocialService {
}
