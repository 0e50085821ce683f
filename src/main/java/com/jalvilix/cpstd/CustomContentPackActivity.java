package com.jalvilix.cpstd;

import com.jalvilix.contentpack.common.ContentPackActivity;

/**
 * this is the main activity of the Content-Pack.
 */
public class CustomContentPackActivity extends ContentPackActivity {

}
