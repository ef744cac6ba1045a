/*
 * Builds a Serializable model of a TV show's details from raw JSON arrays, expanding them in the
 * init block into typed lists of genres, videos, similar and recommended shows, reviews,
 * wallpapers and cast, plus comma-joined genre and company strings. All parsing happens once
 * during construction, and later readers use the filled lists and strings. getRunTime formats the
 * time field into hours and minutes on demand. Image paths are prefixed with one of two
 * size-specific base URLs.
 */
package com.melranex.moviedownloader.model

import java.io.Serializable
import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

/**
 * Construction throws JSONException if an array element is not an object, a production company
 * lacks "name", or a review lacks "author_details".
 */
class TvShowDetails(
        var id : String,
        var title: String,
        var overview : String,
        var genreIdArray : JSONArray,
        var posterPath : String,
        var backdropPath : String,
        var releaseDate : String,
        var voteAverage : String,
        var status : String,
        var time : Long,
        var productionCompaniesArray : JSONArray,
        var videos : JSONArray,
        var similar : JSONArray,
        var reviews : JSONArray,
        var posters : JSONArray,
        var recommendations : JSONArray,
        var cast : JSONArray) : Serializable{

    var genreIds : ArrayList<Genre> = ArrayList<Genre>()
    var ytVideos : ArrayList<Video> = ArrayList<Video>()
    var similarTvShows : ArrayList<TvShow> = ArrayList<TvShow>()
    var allReviews : ArrayList<Review> = ArrayList<Review>()
    var wallpapers : ArrayList<String> = ArrayList<String>()
    var recommendedTvShows : ArrayList<TvShow> = ArrayList<TvShow>()
    var allCast : ArrayList<Cast> = ArrayList<Cast>()
    /**
     * Stays empty when productionCompaniesArray is empty, because the init block only assigns it
     * for a non-empty array.
     */
    var productionCompanies : String = ""
    /**
     * Stays empty when genreIdArray is empty.
     */
    var genres : String = ""

    private val IMAGE_BASE_URL : String = "http://image.tmdb.org/t/p/w185"
    private val IMAGE_BASE_URL2 : String = "http://image.tmdb.org/t/p/w780"

    /**
     * Treats time as minutes, so 125 gives "2 hr 5 mins", 60 gives "1 hr " with a trailing space,
     * and 0 gives an empty string.
     */
    fun getRunTime() : String {

        var hrs : Long = time / 60
        var mins : Long = time % 60

        var sb : StringBuilder = StringBuilder()

        if(hrs != 0L) {
            sb.append(hrs)
            sb.append(" hr ")
        }

        if(mins != 0L) {
            sb.append(mins)
            sb.append(" mins")
        }

        return sb.toString()
    }

    init{

        var stringBuilder : StringBuilder = StringBuilder()

        // The range 0..length()-1 is empty when length is 0, so each loop simply skips empty
        // arrays.
        for(i : Int in 0..genreIdArray.length()-1){
            val obj : JSONObject = genreIdArray.getJSONObject(i)
            genreIds.add(Genre(obj.optString("id", ""), obj.optString("name", "")))
            stringBuilder.append(obj.optString("name", "")).append(", ")
        }
        if(genreIdArray.length() != 0) {
            // Strips the trailing ", " separator, so "Drama, Comedy, " becomes "Drama, Comedy".
            genres = stringBuilder.delete(stringBuilder.length - 2, stringBuilder.length).toString()
        }

        for(i : Int in 0..videos.length()-1) {
            val obj : JSONObject = videos.getJSONObject(i)
            // Entries without a key are skipped, and the key both names the thumbnail URL and
            // becomes the video id.
            if(obj.optString("key", "") != ""){
                ytVideos.add(Video("https://i.ytimg.com/vi/"+obj.optString("key", "")+"/mqdefault.jpg", obj.optString("key", "")))
            }
        }

        for(i : Int in 0..similar.length()-1) {
            val obj : JSONObject = similar.getJSONObject(i)
            similarTvShows.add(TvShow(obj.optString("id", ""),
                    IMAGE_BASE_URL+obj.optString("poster_path", ""),
                    obj.optString("original_name", ""),
                    obj.optString("vote_average", "")))
        }

        stringBuilder = StringBuilder()

        for(i : Int in 0..productionCompaniesArray.length()-1){
            stringBuilder.append(productionCompaniesArray.getJSONObject(i).getString("name"))
            stringBuilder.append(",")
        }

        if(productionCompaniesArray.length() != 0)
        {
            // Drops the trailing comma, and names are joined without a space, unlike genres.
            productionCompanies = stringBuilder.deleteCharAt(stringBuilder.length - 1).toString()
        }


        for(i : Int in 0..reviews.length()-1){
            val obj : JSONObject = reviews.getJSONObject(i)

            // A missing avatar path yields the bare base URL.
            val avatarPath = obj.getJSONObject("author_details").optString("avatar_path", "")

            // Absolute avatar URLs come with a leading slash that has to be dropped
            allReviews.add(Review(obj.optString("author", ""),
                    if(avatarPath.contains("http")) avatarPath.substring(1) else IMAGE_BASE_URL+ avatarPath,
                    obj.getJSONObject("author_details").optString("rating", ""),
                    obj.optString("content", ""),
                    obj.optString("created_at", ""),
                    obj.optString("updated_at", "")))
        }

        for(i : Int in 0..posters.length()-1) {
            val obj : JSONObject = posters.getJSONObject(i)
            // Wallpapers use the wider w780 base, while posters, avatars and cast use w185.
            wallpapers.add(IMAGE_BASE_URL2+obj.optString("file_path", ""))
        }

        for(i : Int in 0..recommendations.length()-1){
            val obj : JSONObject = recommendations.getJSONObject(i)
            recommendedTvShows.add(TvShow(obj.optString("id", ""),
                    IMAGE_BASE_URL+obj.optString("poster_path", ""),
                    obj.optString("original_name", ""),
                    obj.optString("vote_average", "")))
        }

        for(i : Int in 0..cast.length()-1){
            val obj : JSONObject = cast.getJSONObject(i)
            // A missing profile_path still adds an entry whose image is the bare base URL.
            allCast.add(Cast(obj.optString("name", ""),
                    IMAGE_BASE_URL+obj.optString("profile_path", ""),
                    obj.optString("character", "")))
        }
    }
}
