/*
 * Holds a movie's id, poster path, title, vote average, overview and release date, all as strings,
 * and is Serializable.
 */
package com.melranex.moviedownloader.model

import java.io.Serializable

class Movie(
    var id: String,
    var posterPath: String,
    var title: String,
    var voteAverage: String,
    var overview: String,
    var releaseDate: String
) :
    Serializable
