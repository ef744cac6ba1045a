/*
 * Pairs a genre id and name with a selection flag that starts false.
 */
package com.melranex.moviedownloader.model

import java.io.Serializable

class Genre(var id: String, var name: String, var isSelected: Boolean = false) : Serializable
