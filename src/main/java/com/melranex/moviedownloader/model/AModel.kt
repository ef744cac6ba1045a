/*
 * Holds plain mutable fields: text and flags start as null, the seeder and leecher counts start at
 * zero, and nothing is checked or computed.
 */
package com.melranex.moviedownloader.model

class AModel {
    var name: String? = null
    var url: String? = null
    var seeder = 0
    var leecher = 0
    var size: String? = null
    var site: String? = null
    var type: String? = null
    var trusted: Boolean? = null
    var nsfw: Boolean? = null
    var age: String? = null
    var magnet: String? = null
}
