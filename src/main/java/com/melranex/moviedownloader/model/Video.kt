/*
 * Serializable pair of a video thumbnail URL and its key.
 */
package com.melranex.moviedownloader.model

import java.io.Serializable

class Video(var image : String, var id : String) : Serializable {}
