/*
 * Single-method callback that hands back an integer task identifier together with a string result.
 */
package com.example.chinaunicomwjx.interfaces;

public interface OnTaskCompletedListener
{
    void onTaskCompleted(int taskId, String result);
}
