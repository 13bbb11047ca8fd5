package com.obvizo.v2.core.common.activities

import androidx.appcompat.app.AppCompatActivity

/**
 * Full-screen Dailymotion video player. Its start closes a video left in picture-in-picture
 * (GBPiPVideoManager); nothing in the program opens it yet.
 */
open class DailymotionVideoPlayerActivity : AppCompatActivity()
