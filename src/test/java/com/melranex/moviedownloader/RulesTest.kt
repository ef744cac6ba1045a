/*
 * Calls ApiCall and the detail models directly, without screens, to pin the parsing rules the jobs
 * depend on. movies and torrents hand ApiCall a listener that fills an Answer, then block in
 * waitFor until a value or an error arrives. serving feeds single paths with chosen bodies, such
 * as lists without total_pages or genre_ids.
 */
package com.melranex.moviedownloader

import com.dcdhameliya.adsutils.GetData
import com.melranex.moviedownloader.model.Movie
import com.melranex.moviedownloader.model.MovieDetails
import com.melranex.moviedownloader.model.TorrentModel
import com.melranex.moviedownloader.model.TvShowDetails
import com.melranex.moviedownloader.utils.ApiCall
import org.json.JSONArray
import org.json.JSONException
import org.junit.Assert.*
import org.junit.Test

/** The rules that the jobs rest on: ApiCall's parsing, the detail models, the torrent address. */
class RulesTest : AppTestBase() {
    /**
     * One call's outcome; pages stays 0 unless maxPage is called, which lets the genre test tell 1
     * from unset.
     */
    private class Answer<T> {
        var value: T? = null
        var pages = 0
        var error: Exception? = null
    }

    private fun movies(call: (ApiCall, ApiCall.MovieListResponseListener) -> Unit): Answer<ArrayList<Movie>> {
        val answer = Answer<ArrayList<Movie>>()
        call(ApiCall(app), object : ApiCall.MovieListResponseListener {
            override fun movieListResponse(movies: ArrayList<Movie>) { answer.value = movies }
            override fun onError(error: Exception) { answer.error = error }
            override fun maxPage(maxPage: Int) { answer.pages = maxPage }
        })
        waitFor { answer.value != null || answer.error != null }
        return answer
    }

    private fun torrents(title: String): Answer<ArrayList<TorrentModel>> {
        val answer = Answer<ArrayList<TorrentModel>>()
        ApiCall(app).getTorrentList(title, object : ApiCall.TorrentListResponseListener {
            override fun torrentListResponse(torrents: ArrayList<TorrentModel>) { answer.value = torrents }
            override fun onError(error: Exception) { answer.error = error }
        })
        waitFor { answer.value != null || answer.error != null }
        return answer
    }

    /**
     * Same body, two rules: getMovieList reports a JSONException without total_pages, while
     * getMovieListByGenre counts it as one page and still returns the movie.
     */
    @Test
    fun missingTotalPagesFailsAListButCountsAsOnePageByGenre() {
        serving("/3/movie/popular", """{"results":[{"id":7,"title":"Only One"}]}""") {
            assertTrue(movies { api, l -> api.getMovieList(l, "popular") }.error is JSONException)
            val byGenre = movies { api, l -> api.getMovieListByGenre("12", l) }
            assertEquals(1, byGenre.pages)
            assertEquals("Only One", byGenre.value!!.single().title)
        }
    }

    @Test
    fun searchGenreFilterKeepsATitleOnce() {
        // An empty genre list keeps every hit. A movie matching all three ids still comes back
        // once, and one matching none is dropped.
        val all = movies { api, l -> api.getSearchMovieList(arrayListOf(), l, 1, "Iron Meridian") }
        assertEquals(listOf("Iron Meridian"), all.value!!.map { it.title })
        val matchingThree = movies { api, l -> api.getSearchMovieList(arrayListOf("28", "12", "878"), l, 1, "Iron Meridian") }
        assertEquals(1, matchingThree.value!!.size)
        val matchingNone = movies { api, l -> api.getSearchMovieList(arrayListOf("35"), l, 1, "Iron Meridian") }
        assertEquals(0, matchingNone.value!!.size)
        // A hit without genre_ids fails the whole search with a JSONException, even with no genres
        // to filter by.
        serving("/3/search/movie", """{"results":[{"id":7,"title":"No Genres"}]}""") {
            assertTrue(movies { api, l -> api.getSearchMovieList(arrayListOf(), l, 1, "No") }.error is JSONException)
        }
    }

    @Test
    fun torrentAnswers() {
        // No torrents gives an empty list, not an error.
        val none = torrents("Nothing Like It")
        assertEquals(0, none.value!!.size)
        assertNull(none.error)

        // Points torrent search at another path by changing GetData.EXTRA, a shared static, in
        // place.
        GetData.EXTRA.put("URL", "http://localhost/odd/")
        val asked = serving("/odd/", """{"status":true,"data":[{"name":"x","type":"Movies"}]}""") {
            assertTrue(torrents("Ocean's 11: Part.2").error is JSONException)
        }
        // Worked title: "Ocean's 11: Part.2" loses the apostrophe, colon and dot, and its three
        // spaces (two where ": " was) are encoded, giving Oceans%2011%20%20Part2. An item lacking
        // the expected fields ends in JSONException.
        assertEquals(listOf("/odd/Oceans%2011%20%20Part2"), asked)

        var magnetError: Exception? = null
        // An unknown torrent page must end in onError; magnetResponse fails the test if it is
        // called.
        ApiCall(app).getMagnet("http://localhost/torrents/page/unknown", object : ApiCall.MagnetResponseListener {
            override fun magnetResponse(magnet: String) = fail("no magnet expected")
            override fun onError(error: Exception) { magnetError = error }
        })
        waitFor { magnetError != null }
    }

    @Test
    fun detailModelsJoinListsMendAvatarsAndFormatRunTime() {
        val genres = JSONArray("""[{"id":18,"name":"Drama"},{"id":12,"name":"Adventure"}]""")
        val companies = JSONArray("""[{"name":"North"},{"name":"South"}]""")
        val reviews = JSONArray("""[{"author":"a","author_details":{"avatar_path":"/https://x.org/a.png"}},
            {"author":"b","author_details":{"avatar_path":"/b.jpg"}}]""")
        val none = JSONArray()
        // Only run time and companies vary, so each pair of models differs in just those inputs.
        val movie = { time: Long, companies: JSONArray ->
            MovieDetails("1", "T", "", genres, "", "", "", "", "", time, companies, none, none, reviews, none, none, none)
        }
        val show = { time: Long, companies: JSONArray ->
            TvShowDetails("1", "T", "", genres, "", "", "", "", "", time, companies, none, none, reviews, none, none, none)
        }
        val movieDetails = movie(135, companies)
        val showDetails = show(135, companies)
        // Genres join with ", " and companies with "," alone in both models; genreIds keeps each
        // id as a string.
        assertEquals(listOf("Drama, Adventure", "North,South"), listOf(movieDetails.genres, movieDetails.productionCompanies))
        assertEquals(listOf("Drama, Adventure", "North,South"), listOf(showDetails.genres, showDetails.productionCompanies))
        val genrePairs = listOf("18" to "Drama", "12" to "Adventure")
        assertEquals(genrePairs, movieDetails.genreIds.map { it.id to it.name })
        assertEquals(genrePairs, showDetails.genreIds.map { it.id to it.name })
        // A path starting "/https" loses its slash and is used as is; any other is appended to the
        // w185 image base.
        val avatars = listOf("https://x.org/a.png", "http://image.tmdb.org/t/p/w185/b.jpg")
        assertEquals(avatars, movieDetails.allReviews.map { it.avatarPath })
        assertEquals(avatars, showDetails.allReviews.map { it.avatarPath })
        // Run time: 135 gives "2 hr 15 mins", an even 120 keeps a trailing space after hr, 45 has
        // no hour part, and 0 gives an empty string.
        for (time in mapOf(135L to "2 hr 15 mins", 120L to "2 hr ", 45L to "45 mins", 0L to "")) {
            assertEquals(time.value, movie(time.key, none).getRunTime())
            assertEquals(time.value, show(time.key, none).getRunTime())
        }
        assertEquals("", movie(0, none).productionCompanies)
        // A company without a name throws from the constructor itself, in both models.
        val nameless = JSONArray("""[{"id":1}]""")
        assertThrows(JSONException::class.java) { movie(0, nameless) }
        assertThrows(JSONException::class.java) { show(0, nameless) }
    }
}
