/*
 * Builds a serializable movie-detail model from raw JSON arrays. The constructor keeps the arrays,
 * and the init block converts each one, once, into typed lists (genres, videos, similar and
 * recommended movies, reviews, wallpapers, cast) or joined strings. Image paths get one of two
 * base URLs as a prefix. Reassigning an array property later does not rebuild the lists made from
 * it. getRunTime formats the time field as hours and minutes.
 */
package com.melranex.moviedownloader.model

import java.io.Serializable
import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException

/**
 * A non-object array element, a company without "name" or a review without "author_details" makes
 * the constructor throw JSONException.
 */
class MovieDetails @Throws(JSONException::class) constructor(
    var id: String,
    var title: String,
    var overview: String,
    var genreIdArray: JSONArray,
    var posterPath: String,
    var backdropPath: String,
    var releaseDate: String,
    var voteAverage: String,
    var status: String,
    var time: Long,
    var productionCompaniesArray: JSONArray,
    var videos: JSONArray,
    var similar: JSONArray,
    var reviews: JSONArray,
    var posters: JSONArray,
    var recommendations: JSONArray,
    var cast: JSONArray
) : Serializable {

    /**
     * The derived lists start empty and are filled only by the init block below.
     */
    var genreIds: ArrayList<Genre> = ArrayList()
    var ytVideos: ArrayList<Video> = ArrayList()
    var similarMovies: ArrayList<Movie> = ArrayList()
    var allReviews: ArrayList<Review> = ArrayList()
    var wallpapers: ArrayList<String> = ArrayList()
    var recommendedMovies: ArrayList<Movie> = ArrayList()
    var allCast: ArrayList<Cast> = ArrayList()
    /**
     * productionCompanies stays "" when the companies array is empty.
     */
    var productionCompanies = ""
    /**
     * genres stays "" when the genre array is empty.
     */
    var genres = ""

    /**
     * The smaller prefix goes on poster, review avatar and cast profile paths.
     */
    private val IMAGE_BASE_URL = "http://image.tmdb.org/t/p/w185"
    /**
     * The larger prefix is used only for wallpapers.
     */
    private val IMAGE_BASE_URL2 = "http://image.tmdb.org/t/p/w780"

    init {
        val genreNames = StringBuilder()
        // Missing "id" or "name" values become "" rather than failing.
        for (i in 0 until genreIdArray.length()) {
            val jsonObject = genreIdArray.getJSONObject(i)
            genreIds.add(
                Genre(
                    jsonObject.optString("id", ""),
                    jsonObject.optString("name", "")
                )
            )
            genreNames.append(jsonObject.optString("name", "")).append(", ")
        }

        // The guard stops setLength from getting -2 on an empty builder; for example, Action and
        // Drama build "Action, Drama, ", which is cut to "Action, Drama".
        if (genreIdArray.length() != 0) {
            // drop the trailing ", " separator
            genreNames.setLength(genreNames.length - 2)
            genres = genreNames.toString()
        }


        var i = 0
        while (i < videos.length()) {
            val jsonObject = videos.getJSONObject(i++)
            // Entries with no key are skipped, so ytVideos can be shorter than videos. Each Video
            // gets a thumbnail URL built from the key, plus the key itself.
            if (jsonObject.optString("key", "") != "") {
                ytVideos.add(
                    Video(
                        "https://i.ytimg.com/vi/" + jsonObject.optString(
                            "key",
                            ""
                        ) + "/mqdefault.jpg", jsonObject.optString(
                            "key", ""
                        )
                    )
                )
            }
        }

        i = 0
        while (i < similar.length()) {
            val jsonObject = similar.getJSONObject(i++)
            // A missing poster_path still gets the prefix, which leaves the bare base URL.
            similarMovies.add(
                Movie(
                    jsonObject.optString("id", ""),
                    IMAGE_BASE_URL + jsonObject.optString("poster_path", ""),
                    jsonObject.optString("title", ""),
                    jsonObject.optString("vote_average", ""),
                    jsonObject.optString("overview", ""),
                    jsonObject.optString("release_date", "")
                )
            )
        }

        val companyNames = StringBuilder()
        for (j in 0 until productionCompaniesArray.length()) {
            // getString throws when "name" is absent. Names are joined with "," and no space,
            // unlike genres.
            companyNames.append(productionCompaniesArray.getJSONObject(j).getString("name")).append(",")
        }
        if (productionCompaniesArray.length() != 0) {
            // This removes the trailing comma. The length guard stops deleteCharAt(-1) when there
            // are no companies.
            companyNames.deleteCharAt(companyNames.length - 1)
            productionCompanies = companyNames.toString()
        }

        i = 0
        while (i < reviews.length()) {
            val jsonObject = reviews.getJSONObject(i++)
            // getJSONObject throws if "author_details" is absent, which aborts the whole
            // constructor.
            val profilePath =
                jsonObject.getJSONObject("author_details").optString("avatar_path", "")

            // An avatar path that contains "http" loses only its first character. Any other path,
            // including "", gets the small base prefix.
            allReviews.add(
                Review(
                    jsonObject.optString("author", ""),
                    // absolute avatar URLs come with a leading '/'
                    if (profilePath.contains("http")) profilePath.substring(1) else IMAGE_BASE_URL + profilePath,
                    jsonObject.getJSONObject("author_details").optString("rating", ""),
                    jsonObject.optString("content", ""),
                    jsonObject.optString("created_at", ""),
                    jsonObject.optString("updated_at", "")
                )
            )
        }

        i = 0
        while (i < posters.length()) {
            val jsonObject = posters.getJSONObject(i++)
            // Each poster file path becomes a wallpaper URL with the larger prefix. Order follows
            // the array.
            wallpapers.add(IMAGE_BASE_URL2 + jsonObject.optString("file_path", ""))
        }

        i = 0
        while (i < recommendations.length()) {
            val jsonObject = recommendations.getJSONObject(i++)
            // Uses the same field mapping as similarMovies, with the same prefix behaviour.
            recommendedMovies.add(
                Movie(
                    jsonObject.optString("id", ""),
                    IMAGE_BASE_URL + jsonObject.optString("poster_path", ""),
                    jsonObject.optString("title", ""),
                    jsonObject.optString("vote_average", ""),
                    jsonObject.optString("overview", ""),
                    jsonObject.optString("release_date", "")
                )
            )
        }

        i = 0
        while (i < cast.length()) {
            val jsonObject = cast.getJSONObject(i++)
            // A missing profile_path still yields the bare prefix.
            allCast.add(
                Cast(
                    jsonObject.optString("name", ""),
                    IMAGE_BASE_URL + jsonObject.optString("profile_path", ""),
                    jsonObject.optString("character", "")
                )
            )
        }
    }

    /**
     * Treats time as minutes and omits zero parts. For example, 135 gives "2 hr 15 mins", 120
     * gives "2 hr " with a trailing space, and 0 gives "".
     */
    fun getRunTime(): String {
        val hours: Long = time / 60
        val minutes: Long = time % 60
        val stringBuilder = StringBuilder()
        if (hours != 0L) {
            stringBuilder.append(hours).append(" hr ")
        }
        if (minutes != 0L) {
            stringBuilder.append(minutes).append(" mins")
        }
        return stringBuilder.toString()
    }
}
