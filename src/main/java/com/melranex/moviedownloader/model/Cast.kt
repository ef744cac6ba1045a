/*
 * Carries a cast member's name, profile image path and character, and is Serializable.
 */
package com.melranex.moviedownloader.model

import java.io.Serializable

class Cast(var name: String, var profilePath: String, var character: String) : Serializable
