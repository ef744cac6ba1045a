/*
 * Serializable record of one review: author, avatar URL, rating, text and timestamps, as strings.
 */
package com.melranex.moviedownloader.model

import java.io.Serializable

class Review(var author: String, var avatarPath: String, var rating: String, var content: String, var createdAt: String, var updatedAt:String) : Serializable{}
