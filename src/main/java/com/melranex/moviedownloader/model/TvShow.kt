/*
 * Serializable summary of a TV show: id, poster path, title and rating, as strings.
 */
package com.melranex.moviedownloader.model

import java.io.Serializable

class TvShow(var id: String, var posterPath: String, var title: String, var voteAverage: String) :
    Serializable {
}
