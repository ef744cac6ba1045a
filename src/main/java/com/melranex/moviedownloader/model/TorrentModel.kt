/*
 * Holds one torrent listing as strings; unlike the other models, it is not Serializable.
 */
package com.melranex.moviedownloader.model

class TorrentModel(
    var name: String,
    var type: String,
    var seeder: String,
    var leecher: String,
    var age: String,
    var size: String,
    var url: String,
    var magnet: String
) {

}
