/*
 * Fetches movie and TV data from TMDB's v3 API and torrent listings from a configured lookup
 * service, then parses each JSON reply into model objects for a caller-supplied listener. Every
 * public method builds its URL by string concatenation, wraps it in a Volley StringRequest with a
 * success lambda and an error lambda, and adds it to the one RequestQueue started in init. Results
 * therefore arrive asynchronously after the method has returned, through Volley's default delivery
 * on the main thread. A JSONException thrown while parsing is passed to the listener's onError,
 * just as Volley network errors are. The torrent flow takes two steps: getTorrentList returns
 * entries that carry url and magnet strings, and getMagnet fetches a given URL and reports the
 * "url" field of its reply.
 */
package com.melranex.moviedownloader.utils

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.StringRequest
import com.dcdhameliya.adsutils.GetData
import com.melranex.moviedownloader.model.Genre
import com.melranex.moviedownloader.model.Movie
import com.melranex.moviedownloader.model.MovieDetails
import com.melranex.moviedownloader.model.TorrentModel
import com.melranex.moviedownloader.model.TvShow
import com.melranex.moviedownloader.model.TvShowDetails
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Each instance builds and starts its own queue, disk cache and network stack, so constructing one
 * starts Volley's cache and network dispatcher threads; all requests from that instance share that
 * queue and cache.
 */
class ApiCall(context: Context) {
    /**
     * Only getMovieList uses this prefix; every other TMDB call builds its path from BASE_URL.
     */
    val MOVIE_BASE_URL = "https://api.themoviedb.org/3/movie/"
    val BASE_URL = "https://api.themoviedb.org/3/"
    /**
     * Prefixed to every poster_path, while IMAGE_BASE_URL2 is prefixed only to backdrop_path in
     * the two details calls.
     */
    val IMAGE_BASE_URL = "http://image.tmdb.org/t/p/w185"
    val IMAGE_BASE_URL2 = "http://image.tmdb.org/t/p/w780"
    val YOUTUBE_IMG_URL = "http://img.youtube.com/vi/"

    private var context: Context? = null
    private val requestQueue: RequestQueue
    private val cache: DiskBasedCache
    private val network: BasicNetwork

    init {
        // 1024 * 10 = 10240 bytes is the total budget DiskBasedCache keeps before it prunes older
        // entries.
        val cacheSizeInBytes = 1024 * 10
        this.context = context
        // The cache lives under the app's cacheDir, so it is shared by every ApiCall created with
        // the same context.
        cache = DiskBasedCache(context.cacheDir, cacheSizeInBytes)
        // HurlStack performs the HTTP work through HttpURLConnection.
        network = BasicNetwork(HurlStack())
        requestQueue = RequestQueue(cache, network)
        // The queue must be started before requests can be dispatched; a request added to a queue
        // that was never started would sit there unserved.
        requestQueue.start()
    }

    /**
     * Receives results from getMovieList, getMovieListByGenre and getSearchMovieList.
     */
    interface MovieListResponseListener {
        fun movieListResponse(movies: ArrayList<Movie>)
        fun onError(error: Exception)
        /**
         * The empty default lets implementers ignore paging; getMovieList and getMovieListByGenre
         * call it before movieListResponse, and getSearchMovieList never calls it.
         */
        fun maxPage(maxPage: Int) {}
    }

    interface MovieDetailsListener {
        fun movieDetailsResponse(movieDetails: MovieDetails)
        fun onError(error: Exception)
    }

    interface TvDetailsListener {
        fun tvDetailsResponse(tvShowDetails: TvShowDetails)
        fun onError(error: Exception)
    }

    interface GenresResponseListener {
        fun genresResponse(genres: ArrayList<Genre>)
        fun onError(error: Exception)
    }

    interface TorrentListResponseListener {
        fun torrentListResponse(torrents: ArrayList<TorrentModel>)
        fun onError(error: Exception)
    }

    /**
     * Used only by getMovieList's torrent counterpart getMagnet; onError also receives a plain
     * Exception when the reply reports a false status.
     */
    interface MagnetResponseListener {
        fun magnetResponse(magnet: String)
        fun onError(error: Exception)
    }

    interface TvListResponseListener {
        fun tvListResponse(tvShows: ArrayList<TvShow>)
        /**
         * Called by getTVShowsList and getTvListByGenre before tvListResponse, never by
         * getSearchTvList.
         */
        fun maxPage(maxPage: Int) {}
        fun onError(error: Exception)
    }

    /**
     * type is inserted unencoded as the path segment after movie/, so it must already be a valid
     * path word.
     */
    fun getMovieList(listener: MovieListResponseListener, type: String, page: Int = 1) {
        val key = "api_key"
        val url = MOVIE_BASE_URL + type + "?" + key + "=" + GetData.EXTRA.getString("KEY") + "&page=" + page
        // The list is created per call and filled only inside the success lambda, so callers see
        // it only through movieListResponse.
        val movieArrayList = ArrayList<Movie>()
        val request = StringRequest(
            Request.Method.GET, url,
            { response ->
                try {
                    // Both "results" and "total_pages" are read with strict getters, so a reply
                    // lacking either goes to onError before any list is delivered.
                    val movieArray = JSONObject(response).getJSONArray("results")
                    listener.maxPage(JSONObject(response).getInt("total_pages"))
                    for (i in 0 until movieArray.length()) {
                        val jsonObject = movieArray.getJSONObject(i)
                        // optString turns numbers into text, so an id of 550 becomes "550" and a
                        // vote_average of 7.8 becomes "7.8"; a missing key yields "".
                        val id = jsonObject.optString("id", "")
                        // With no poster_path the result is just the bare w185 prefix.
                        val moviePoster = IMAGE_BASE_URL + jsonObject.optString("poster_path", "")
                        val originalTitle = jsonObject.optString("original_title", "")
                        val movieRating = jsonObject.optString("vote_average", "")
                        val movieOverview = jsonObject.optString("overview", "")
                        val releaseDate = jsonObject.optString("release_date", "")
                        val movie = Movie(id, moviePoster, originalTitle, movieRating, movieOverview, releaseDate)
                        movieArrayList.add(movie)
                    }
                    // Delivered once, after every result on the page has been converted.
                    listener.movieListResponse(movieArrayList)
                } catch (e: JSONException) {
                    listener.onError(e)
                }
            },
            { error ->
                listener.onError(error)
            })
        requestQueue.add(request)
    }

    /**
     * Same flow as getMovieList, but under the tv/ path; each TvShow carries only id, poster, name
     * and rating.
     */
    fun getTVShowsList(listener: TvListResponseListener, type: String, page: Int = 1) {
        val key = "api_key"
        val url = BASE_URL + "tv/" + type + "?" + key + "=" + GetData.EXTRA.getString("KEY") + "&page=" + page
        val tvArrayList = ArrayList<TvShow>()
        val request = StringRequest(
            Request.Method.GET, url,
            { response ->
                try {
                    val tvArray = JSONObject(response).getJSONArray("results")
                    listener.maxPage(JSONObject(response).getInt("total_pages"))
                    for (i in 0 until tvArray.length()) {
                        val jsonObject = tvArray.getJSONObject(i)
                        val id = jsonObject.optString("id", "")
                        val tvPoster = IMAGE_BASE_URL + jsonObject.optString("poster_path", "")
                        // TV results carry their title in original_name rather than
                        // original_title.
                        val originalTitle = jsonObject.optString("original_name", "")
                        val tvRating = jsonObject.optString("vote_average", "")

                        val tvShow =
                            TvShow(id, tvPoster, originalTitle, tvRating)
                        tvArrayList.add(tvShow)
                    }
                    listener.tvListResponse(tvArrayList)
                } catch (e: JSONException) {
                    listener.onError(e)
                }
            },
            { error ->
                listener.onError(error)
            })
        requestQueue.add(request)
    }

    /**
     * One request fills every section of MovieDetails, because append_to_response makes TMDB embed
     * videos, similar, reviews, images, recommendations and credits in the same reply.
     */
    fun getMovieDetails(movieId: String, listener: MovieDetailsListener) {
        val key = "api_key"
        val url =
            BASE_URL + "movie/" + movieId + "?" + "append_to_response=videos,similar,reviews,images,recommendations,credits" + "&" + key + "=" + GetData.EXTRA.getString(
                "KEY"
            )
        val request = StringRequest(
            Request.Method.GET, url,
            { response ->
                try {
                    val jsonObject = JSONObject(response)
                    val id = jsonObject.optString("id", "")
                    val originalTitle = jsonObject.optString("original_title", "")
                    val overview = jsonObject.optString("overview", "")
                    // optJSONArray returns null when "genres" is absent, and that null is passed
                    // on into MovieDetails.
                    val genreArray = jsonObject.optJSONArray("genres")
                    val moviePoster = IMAGE_BASE_URL + jsonObject.optString("poster_path", "")
                    val movieBanner = IMAGE_BASE_URL2 + jsonObject.optString("backdrop_path", "")
                    val releaseDate = jsonObject.optString("release_date", "")
                    val rating = jsonObject.optString("vote_average", "")
                    val status = jsonObject.optString("status", "")
                    // optLong falls back to 0 when runtime is missing or not numeric.
                    val runtime = jsonObject.optLong("runtime")
                    // production_companies is read strictly, so a reply without it ends in
                    // onError.
                    val productionComArray = jsonObject.getJSONArray("production_companies")
                    // Each appended section is an object wrapping its array under "results",
                    // except images, which uses "posters", and credits, which uses "cast".
                    val videosArray = jsonObject.optJSONObject("videos").getJSONArray("results")
                    val similarArray = jsonObject.optJSONObject("similar").getJSONArray("results")
                    val reviewsArray = jsonObject.optJSONObject("reviews").getJSONArray("results")
                    val imagesArray = jsonObject.optJSONObject("images").getJSONArray("posters")
                    val recommendationsArray =
                        jsonObject.optJSONObject("recommendations").getJSONArray("results")
                    val creditsArray = jsonObject.optJSONObject("credits").getJSONArray("cast")
                    val movieDetails = MovieDetails(
                        id, originalTitle, overview, genreArray, moviePoster, movieBanner,
                        releaseDate, rating, status, runtime, productionComArray, videosArray,
                        similarArray, reviewsArray, imagesArray, recommendationsArray, creditsArray
                    )
                    listener.movieDetailsResponse(movieDetails)
                } catch (e: JSONException) {
                    listener.onError(e)
                }
            },
            { error ->
                listener.onError(error)
            })
        requestQueue.add(request)
    }

    /**
     * Searches by free text and optionally keeps only the results whose genre ids match genreId;
     * the filter runs on the fetched page only, so a page can deliver fewer items than TMDB
     * returned.
     */
    fun getSearchMovieList(
        genreId: ArrayList<String>, listener: MovieListResponseListener, page: Int = 1, query: String = ""
    ) {
        val key = "api_key"
        // The query is URL-encoded as UTF-8, so "star wars" is sent as query=star+wars.
        val url =
            BASE_URL + "search/movie" + "?query=" + URLEncoder.encode(query, "UTF-8") + "&" + key + "=" + GetData.EXTRA.getString("KEY") + "&page=" + page
        val movieArrayList = ArrayList<Movie>()
        val request = StringRequest(
            Request.Method.GET, url,
            { response ->
                try {
                    val movieArray = JSONObject(response).getJSONArray("results")
                    for (i in 0 until movieArray.length()) {
                        val jsonObject = movieArray.getJSONObject(i)
                        // genre_ids is read strictly for every result, even when no filter is
                        // applied, so a result without it fails the whole page.
                        val resultGenreIds = jsonObject.getJSONArray("genre_ids")
                        // An empty genreId list means no filtering, and every result is kept.
                        if (genreId.size != 0) {
                            for (j in 0 until resultGenreIds.length()) {
                                // Ids are compared as strings; with genreId ["28","12"] and
                                // genre_ids [12, 878], the first element "12" matches, so the
                                // movie is added.
                                if (genreId.contains(resultGenreIds[j].toString())) {
                                    val id = jsonObject.optString("id", "")
                                    val moviePoster = IMAGE_BASE_URL + jsonObject.optString("poster_path", "")
                                    val originalTitle = jsonObject.optString("title", "")
                                    val movieRating = jsonObject.optString("vote_average", "")
                                    val movieOverview = jsonObject.optString("overview", "")
                                    val releaseDate = jsonObject.optString("release_date", "")

                                    val movie =
                                        Movie(id, moviePoster, originalTitle,movieRating, movieOverview, releaseDate)
                                    movieArrayList.add(movie)
                                    // Stopping at the first matching genre keeps a movie that
                                    // matches several genres from being added more than once.
                                    break
                                }
                            }
                        } else {
                            val id = jsonObject.optString("id", "")
                            val moviePoster = IMAGE_BASE_URL + jsonObject.optString("poster_path", "")
                            val originalTitle = jsonObject.optString("title", "")
                            val movieRating = jsonObject.optString("vote_average", "")
                            val movieOverview = jsonObject.optString("overview", "")
                            val releaseDate = jsonObject.optString("release_date", "")

                            val movie = Movie(id, moviePoster, originalTitle,movieRating, movieOverview, releaseDate)
                            movieArrayList.add(movie)
                        }
                    }
                    // This search path never calls maxPage, so listeners get no page count from
                    // it.
                    listener.movieListResponse(movieArrayList)
                } catch (e: JSONException) {
                    listener.onError(e)
                }
            },
            { error ->
                listener.onError(error)
            })
        requestQueue.add(request)
    }

    /**
     * Lists TMDB's movie/popular endpoint filtered server-side by with_genres; genreId is appended
     * unencoded.
     */
    fun getMovieListByGenre(genreId: String, listener: MovieListResponseListener, page: Int = 1) {
        val key = "api_key"
        val url =
            BASE_URL + "movie/popular?with_genres=" + genreId + "&" + key + "=" + GetData.EXTRA.getString("KEY") + "&page=" + page
        val movieArrayList = ArrayList<Movie>()
        val request = StringRequest(
            Request.Method.GET, url,
            { response ->
                try {
                    val movieArray = JSONObject(response).getJSONArray("results")
                    // Unlike getMovieList, a missing total_pages falls back to 1 instead of
                    // failing.
                    listener.maxPage(JSONObject(response).optInt("total_pages", 1))
                    for (i in 0 until movieArray.length()) {
                        val jsonObject = movieArray.getJSONObject(i)
                        val id = jsonObject.optString("id", "")
                        val moviePoster = IMAGE_BASE_URL + jsonObject.optString("poster_path", "")
                        // Titles here come from "title", the same key the search path reads.
                        val originalTitle = jsonObject.optString("title", "")
                        val movieRating = jsonObject.optString("vote_average", "")
                        val movieOverview = jsonObject.optString("overview", "")
                        val releaseDate = jsonObject.optString("release_date", "")

                        val movie = Movie(id, moviePoster, originalTitle,movieRating, movieOverview, releaseDate)
                        movieArrayList.add(movie)
                    }
                    listener.movieListResponse(movieArrayList)
                } catch (e: JSONException) {
                    listener.onError(e)
                }
            },
            { error ->
                listener.onError(error)
            })
        requestQueue.add(request)
    }

    /**
     * Same filtering logic as getSearchMovieList, applied to search/tv results and producing
     * TvShow objects.
     */
    fun getSearchTvList(
        genreId: ArrayList<String>, listener: TvListResponseListener, page: Int = 1, query: String = ""
    ) {
        val key = "api_key"
        val url =
            BASE_URL + "search/tv" + "?query=" + URLEncoder.encode(query, "UTF-8") + "&" + key + "=" + GetData.EXTRA.getString("KEY") + "&page=" + page
        val tvArrayList = ArrayList<TvShow>()
        val request = StringRequest(
            Request.Method.GET, url,
            { response ->
                try {
                    val tvArray = JSONObject(response).getJSONArray("results")
                    for (i in 0 until tvArray.length()) {
                        val jsonObject = tvArray.getJSONObject(i)
                        val resultGenreIds = jsonObject.getJSONArray("genre_ids")
                        // An empty genreId list keeps every result; otherwise a show is added
                        // once, on its first matching genre id.
                        if (genreId.size != 0) {
                            for (j in 0 until resultGenreIds.length()) {
                                if (genreId.contains(resultGenreIds[j].toString())) {
                                    val id = jsonObject.optString("id", "")
                                    val tvPoster = IMAGE_BASE_URL + jsonObject.optString("poster_path", "")
                                    val originalTitle = jsonObject.optString("original_name", "")
                                    val tvRating = jsonObject.optString("vote_average", "")

                                    val tvShow =
                                        TvShow(id, tvPoster, originalTitle, tvRating)
                                    tvArrayList.add(tvShow)
                                    break
                                }
                            }
                        } else {
                            val id = jsonObject.optString("id", "")
                            val tvPoster = IMAGE_BASE_URL + jsonObject.optString("poster_path", "")
                            val originalTitle = jsonObject.optString("original_name", "")
                            val tvRating = jsonObject.optString("vote_average", "")

                            val tvShow =
                                TvShow(id, tvPoster, originalTitle, tvRating)
                            tvArrayList.add(tvShow)
                        }
                    }
                    // No maxPage call is made here either.
                    listener.tvListResponse(tvArrayList)
                } catch (e: JSONException) {
                    listener.onError(e)
                }
            },
            { error ->
                listener.onError(error)
            })
        requestQueue.add(request)
    }

    /**
     * TV counterpart of getMovieListByGenre: tv/popular filtered by with_genres, with total_pages
     * defaulting to 1.
     */
    fun getTvListByGenre(genreId: String, listener: TvListResponseListener, page: Int = 1) {
        val key = "api_key"
        val url = BASE_URL + "tv/popular?with_genres=" + genreId + "&" + key + "=" + GetData.EXTRA.getString(
            "KEY"
        ) + "&page=" + page
        val tvArrayList = ArrayList<TvShow>()
        val request = StringRequest(
            Request.Method.GET, url,
            { response ->
                try {
                    val tvArray = JSONObject(response).getJSONArray("results")
                    listener.maxPage(JSONObject(response).optInt("total_pages", 1))
                    for (i in 0 until tvArray.length()) {
                        val jsonObject = tvArray.getJSONObject(i)
                        val id = jsonObject.optString("id", "")
                        val tvPoster = IMAGE_BASE_URL + jsonObject.optString("poster_path", "")
                        val originalTitle = jsonObject.optString("original_name", "")
                        val tvRating = jsonObject.optString("vote_average", "")
                        val tvShow =
                            TvShow(id, tvPoster, originalTitle, tvRating)
                        tvArrayList.add(tvShow)
                    }
                    listener.tvListResponse(tvArrayList)
                } catch (e: JSONException) {
                    listener.onError(e)
                }
            },
            { error ->
                listener.onError(error)
            })
        requestQueue.add(request)
    }

    /**
     * type becomes the path segment, so "movie" requests genre/movie/list and "tv" requests
     * genre/tv/list.
     */
    fun getGenres(listener: GenresResponseListener, type: String) {
        val key = "api_key"
        val url = BASE_URL + "genre/" + type + "/list?" + key + "=" + GetData.EXTRA.getString("KEY")
        val genreArrayList = ArrayList<Genre>()
        val request = StringRequest(
            Request.Method.GET, url,
            { response ->
                try {
                    val jsonArray = JSONObject(response).getJSONArray("genres")
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        // getString is strict but still converts a numeric id to text; a single
                        // entry missing id or name sends the whole call to onError.
                        val id = jsonObject.getString("id")
                        val name = jsonObject.getString("name")
                        genreArrayList.add(Genre(id, name))
                    }
                    listener.genresResponse(genreArrayList)
                } catch (e: JSONException) {
                    listener.onError(e)
                }
            },
            { error ->
                listener.onError(error)
            })
        requestQueue.add(request)
    }

    /**
     * Mirrors getMovieDetails for tv/{id} and fills TvShowDetails with the same appended sections
     * in the same order.
     */
    fun getTVDetails(tvId: String, listener: TvDetailsListener) {
        val key = "api_key"
        val url = BASE_URL + "tv/" + tvId + "?" + "append_to_response=videos,similar,reviews,images,recommendations,credits" + "&" + key + "=" + GetData.EXTRA.getString(
            "KEY"
        )
        val request = StringRequest(
            Request.Method.GET, url,
            { response ->
                try {
                    val jsonObject = JSONObject(response)
                    val id = jsonObject.optString("id", "")
                    // Any field the TV reply lacks, such as release_date or runtime, falls back to
                    // "" or 0 through the opt getters.
                    val originalName = jsonObject.optString("original_name", "")
                    val overview = jsonObject.optString("overview", "")
                    val genreArray = jsonObject.optJSONArray("genres")
                    val tvPoster = IMAGE_BASE_URL + jsonObject.optString("poster_path", "")
                    val tvBanner = IMAGE_BASE_URL2 + jsonObject.optString("backdrop_path", "")
                    val releaseDate = jsonObject.optString("release_date", "")
                    val rating = jsonObject.optString("vote_average", "")
                    val status = jsonObject.optString("status", "")
                    val runtime = jsonObject.optLong("runtime")
                    // As in the movie details, production_companies is required, and its absence
                    // routes to onError.
                    val productionComArray = jsonObject.getJSONArray("production_companies")
                    val videosArray = jsonObject.optJSONObject("videos").getJSONArray("results")
                    val similarArray = jsonObject.optJSONObject("similar").getJSONArray("results")
                    val reviewsArray = jsonObject.optJSONObject("reviews").getJSONArray("results")
                    val imagesArray = jsonObject.optJSONObject("images").getJSONArray("posters")
                    val recommendationsArray =
                        jsonObject.optJSONObject("recommendations").getJSONArray("results")
                    val creditsArray = jsonObject.optJSONObject("credits").getJSONArray("cast")
                    val tvShowDetails = TvShowDetails(
                        id, originalName, overview, genreArray, tvPoster, tvBanner,
                        releaseDate, rating, status, runtime, productionComArray, videosArray,
                        similarArray, reviewsArray, imagesArray, recommendationsArray, creditsArray
                    )
                    listener.tvDetailsResponse(tvShowDetails)
                } catch (e: JSONException) {
                    listener.onError(e)
                }
            },
            { error ->
                listener.onError(error)
            })
        requestQueue.add(request)
    }

    /**
     * Turns the title into a URL-safe search term and appends it directly to the string stored
     * under "URL" in GetData.EXTRA.
     */
    fun getTorrentList(movieTitle: String, listener: TorrentListResponseListener) {
        // Apostrophes and periods are dropped rather than turned into spaces, so "Ocean's" becomes
        // "Oceans" instead of splitting into two words.
        var modifiedMovieTitle = movieTitle.replace("'", "")
        modifiedMovieTitle = modifiedMovieTitle.replace(".", "")
        // Every other character outside ASCII letters and digits, including accented letters,
        // becomes a space.
        val replaceSpecialCharacters = modifiedMovieTitle.replace("[^a-zA-Z0-9]".toRegex(), " ")
        // For example, "Spider-Man: No Way Home" becomes "Spider Man  No Way Home", which then
        // becomes Spider%20Man%20%20No%20Way%20Home.
        modifiedMovieTitle = replaceSpecialCharacters.replace(" ", "%20")

        val url = GetData.EXTRA.getString("URL") + modifiedMovieTitle
        val request = StringRequest(Request.Method.GET, url, { response ->
            try {
                // The list is created inside the lambda, so it is empty unless the reply's status
                // is true.
                val torrentArrayList = ArrayList<TorrentModel>()
                // A false status still reaches torrentListResponse, with an empty list rather than
                // an onError.
                if (JSONObject(response).getBoolean("status")) {
                    val torrentArray = JSONObject(response).getJSONArray("data")
                    for (i in 0 until torrentArray.length()) {
                        val jsonObject = torrentArray.getJSONObject(i)
                        // All eight fields are read strictly, so one incomplete entry sends the
                        // whole list to onError.
                        val name = jsonObject.getString("name")
                        val type = jsonObject.getString("type")
                        val seeder = jsonObject.getString("seeder")
                        val leecher = jsonObject.getString("leecher")
                        val age = jsonObject.getString("age")
                        val size = jsonObject.getString("size")
                        val urls = jsonObject.getString("url")
                        val magnet = jsonObject.getString("magnet")

                        val torrentModel =
                            TorrentModel(
                                name, type, seeder, leecher, age, size, urls, magnet
                            )
                        torrentArrayList.add(torrentModel)
                    }
                }
                listener.torrentListResponse(torrentArrayList)
            } catch (e: JSONException) {
                listener.onError(e)
            }
        }, { error ->
            listener.onError(error)
        })
        requestQueue.add(request)
    }

    /**
     * url is requested exactly as given, with no key or encoding added.
     */
    fun getMagnet(url: String, listener: MagnetResponseListener) {
        val request = StringRequest(Request.Method.GET, url, { response ->
            try {
                // A true status delivers the reply's "url" string as the magnet.
                if (JSONObject(response).getBoolean("status")) {
                    listener.magnetResponse(JSONObject(response).getString("url"))
                } else {
                    // A false status is reported as an Exception with no message, so it carries no
                    // detail about the failure.
                    listener.onError(Exception())
                }
            } catch (e: JSONException) {
                listener.onError(e)
            }
        }, { error ->
            listener.onError(error)
        })
        requestQueue.add(request)
    }
}
