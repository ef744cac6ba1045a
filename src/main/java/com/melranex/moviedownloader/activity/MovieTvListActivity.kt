/*
 * Shows a paged list of movies or TV shows, chosen by the "movie" extra. The list is fed by one of
 * three request kinds picked from the launching intent: a "type" list, a text search with genres,
 * or a genre. onCreate wires views and adapters through init, sets the title and asks for page 1,
 * and the scroll listener then asks for the next page each time the bottom is reached. Each
 * request's listener stores the reported page count in maxPage, then either appends results
 * through setMovies or setTvs or rolls back through setError. The loader's visibility doubles as
 * the in-flight flag that keeps a page from being requested twice.
 */
package com.melranex.moviedownloader.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dcdhameliya.adsutils.GetData
import com.dcdhameliya.custom.CustomActivity
import com.melranex.moviedownloader.R
import com.melranex.moviedownloader.activity.adapter.MovieListAdapter
import com.melranex.moviedownloader.activity.adapter.TvShowListAdapter
import com.melranex.moviedownloader.model.Movie
import com.melranex.moviedownloader.model.TvShow
import com.melranex.moviedownloader.utils.ApiCall

class MovieTvListActivity : CustomActivity() {

    lateinit var llBack: LinearLayout
    lateinit var llLoader: LinearLayout
    lateinit var rvMain: RecyclerView
    lateinit var nsvMain: NestedScrollView
    lateinit var tvTitle: TextView
    /**
     * These lists only grow: each loaded page is appended to what is already shown, never swapped
     * in.
     */
    private val movies = ArrayList<Movie>()
    private val tvShows = ArrayList<TvShow>()
    private val genres = ArrayList<String>()
    /**
     * Page to request next; it starts at 1 and each bottom hit that loads more adds one to it.
     */
    private var page = 1
    /**
     * Only one of genre, query and type is read per screen, matching the extra that came in; the
     * "popular" default of type is replaced whenever a "type" extra exists.
     */
    var genre = ""
    var query = ""
    var type = "popular"
    var mediaType = "movie"

    private fun init() {
        llBack = findViewById(R.id.llBack)
        llLoader = findViewById(R.id.llLoader)
        rvMain = findViewById(R.id.rvMain)
        nsvMain = findViewById(R.id.nsvMain)
        tvTitle = findViewById(R.id.tvTitle)
        llBack.setOnClickListener {
            onBackPressed()
        }
        rvMain.layoutManager = LinearLayoutManager(applicationContext)
        movieListAdapter = MovieListAdapter(this, movies, object : MovieListAdapter.OnMovieClickListener {
            override fun onMovieClick(movie: Movie) {
                val nextScreen = Intent(this@MovieTvListActivity, MovieTvDetailActivity::class.java)
                nextScreen.putExtra("movie", movie)
                startAdsActivity(nextScreen)
            }

        })
        tvListAdapter = TvShowListAdapter(this, tvShows, object : TvShowListAdapter.OnTvClickListener {
            override fun onTvClick(tvShow: TvShow) {
                val nextScreen = Intent(this@MovieTvListActivity, MovieTvDetailActivity::class.java)
                nextScreen.putExtra("tvshow", tvShow)
                startAdsActivity(nextScreen)
            }

        })
        // getStringExtra gives null when the extra is missing, and toString turns that into
        // "null", so any value other than "movie", an absent extra included, selects the TV
        // adapter and the TV requests.
        mediaType = intent.getStringExtra("movie").toString()
        if (this.mediaType.equals("movie")) {
            rvMain.adapter = setAdsToAdapter(movieListAdapter)
        } else {
            rvMain.adapter = setAdsToAdapter(tvListAdapter)
        }
    }

    lateinit var movieListAdapter: MovieListAdapter
    lateinit var tvListAdapter: TvShowListAdapter
    /**
     * Page count from the latest response. It is 0 before any reply, so page < maxPage fails and a
     * bottom hit only hides the loader. Example: with maxPage 3, bottom hits load pages 2 and 3,
     * then page 3 is not below 3 and loading stops.
     */
    private var maxPage: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_movie_tv_list)

        // The safe call skips the banner when adsManager is null.
        GetData.adsManager?.showBanner(findViewById(R.id.adView))

        // init must run first: it sets mediaType, which picks the movie or TV branch below.
        init()
        if (this.mediaType.equals("movie")) {
            // Extras are checked in the order type, query, genre, and the scroll listener repeats
            // that order so later pages keep the first page's request kind; with neither type nor
            // query the genre branch runs, and a missing genre becomes "null" through toString.
            if (intent.hasExtra("type")) {
                type = intent.getStringExtra("type").toString()
                tvTitle.text = intent.getStringExtra("name").toString()
                callForMoviesByMore()
            } else if (intent.hasExtra("query")) {
                query = intent.getStringExtra("query").toString()
                genres.addAll(intent.getSerializableExtra("genres") as ArrayList<String>)
                callForMoviesBySearch()
                tvTitle.text = "Search Result"
            } else {
                genre = intent.getStringExtra("genre").toString()
                callForMoviesByGenre()
                tvTitle.text = "Search Result"
            }
        } else {
            if (intent.hasExtra("type")) {
                type = intent.getStringExtra("type").toString()
                tvTitle.text = intent.getStringExtra("name").toString()
                callForTvByMore()
            } else if (intent.hasExtra("query")) {
                query = intent.getStringExtra("query").toString()
                genres.addAll(intent.getSerializableExtra("genres") as ArrayList<String>)
                callForTvBySearch()
                tvTitle.text = "Search Result"
            } else {
                genre = intent.getStringExtra("genre").toString()
                callForTvByGenre()
                tvTitle.text = "Search Result"
            }
        }
        // Loads the next page once the list is scrolled to its bottom
        nsvMain.viewTreeObserver.addOnScrollChangedListener {
            // The scroll view's last child is its content, and diff is the pixels of content still
            // below the visible area: content bottom 2400, height 800 and scrollY 1600 give 0.
            val view = nsvMain.getChildAt(nsvMain.childCount - 1)
            val diff = (view.bottom - (nsvMain.height + nsvMain.scrollY))
            // Only an exact bottom match loads more; a scroll ending a few pixels short does
            // nothing, and so does one while the loader shows a page still on its way.
            if (diff == 0 && llLoader.visibility != View.VISIBLE) {
                if (page < maxPage) {
                    llLoader.visibility = View.VISIBLE
                    // Page goes up before the call because each call method reads page when it
                    // builds its request.
                    page++
                    if (this.mediaType.equals("movie")) {
                        if (intent.hasExtra("type")) {
                            callForMoviesByMore()
                        } else if (intent.hasExtra("query")) {
                            callForMoviesBySearch()
                        } else {
                            callForMoviesByGenre()
                        }
                    } else {
                        if (intent.hasExtra("type")) {
                            callForTvByMore()
                        } else if (intent.hasExtra("query")) {
                            callForTvBySearch()
                        } else {
                            callForTvByGenre()
                        }
                    }
                } else {
                    llLoader.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Appends one page and refreshes the whole list; hiding the loader lets the next bottom hit
     * ask for another page.
     */
    fun setMovies(moviesList: ArrayList<Movie>) {
        movies.addAll(moviesList)
        movieListAdapter.notifyDataSetChanged()
        llLoader.visibility = View.GONE
    }

    /**
     * Same as setMovies but for the TV list, which is the one shown when mediaType is not "movie".
     */
    fun setTvs(tvShowList: ArrayList<TvShow>) {
        tvShows.addAll(tvShowList)
        tvListAdapter.notifyDataSetChanged()
        llLoader.visibility = View.GONE
    }

    /**
     * Hides the loader and tells the user. A failed later page takes the page number back, so the
     * next bottom hit asks for that page again.
     */
    fun setError() {
        if (page > 1) page--
        llLoader.visibility = View.GONE
        Toast.makeText(this, "Something Went Wrong!!", Toast.LENGTH_SHORT).show()
    }

    /**
     * Each call method builds a fresh ApiCall carrying the current page. The six differ only in
     * the request they make and in whether results go to setMovies or setTvs, and both search
     * calls also pass the genres list taken from the intent.
     */
    private fun callForMoviesBySearch() {
        ApiCall(this).getSearchMovieList(genres, object : ApiCall.MovieListResponseListener {
            override fun movieListResponse(moviesList: ArrayList<Movie>) {
                setMovies(moviesList)
            }

            override fun onError(error: Exception) {
                setError()
            }

            // Only stores the count, so the next bottom hit can compare page against it; nothing
            // loads from here.
            override fun maxPage(maxPage: Int) {
                this@MovieTvListActivity.maxPage = maxPage
            }

        }, page, query)
    }

    private fun callForMoviesByGenre() {
        ApiCall(this).getMovieListByGenre(genre, object : ApiCall.MovieListResponseListener {
            override fun movieListResponse(moviesList: ArrayList<Movie>) {
                setMovies(moviesList)
            }

            override fun onError(error: Exception) {
                setError()
            }

            override fun maxPage(maxPage: Int) {
                this@MovieTvListActivity.maxPage = maxPage
            }

        }, page)
    }

    private fun callForMoviesByMore() {
        ApiCall(this).getMovieList(object : ApiCall.MovieListResponseListener {
            override fun movieListResponse(moviesList: ArrayList<Movie>) {
                setMovies(moviesList)
            }

            override fun onError(error: Exception) {
                setError()
            }

            override fun maxPage(maxPage: Int) {
                this@MovieTvListActivity.maxPage = maxPage
            }

        }, type, page)
    }

    private fun callForTvByMore() {
        ApiCall(this).getTVShowsList(object : ApiCall.TvListResponseListener {
            override fun tvListResponse(tvShowList: ArrayList<TvShow>) {
                setTvs(tvShowList)
            }

            override fun onError(error: Exception) {
                setError()
            }

            override fun maxPage(maxPage: Int) {
                this@MovieTvListActivity.maxPage = maxPage
            }
        }, type, page)
    }

    private fun callForTvByGenre() {
        ApiCall(this).getTvListByGenre(genre, object : ApiCall.TvListResponseListener {
            override fun tvListResponse(tvShowList: ArrayList<TvShow>) {
                setTvs(tvShowList)
            }

            override fun onError(error: Exception) {
                setError()
            }

            override fun maxPage(maxPage: Int) {
                this@MovieTvListActivity.maxPage = maxPage
            }
        }, page)
    }

    private fun callForTvBySearch() {
        ApiCall(this).getSearchTvList(genres, object : ApiCall.TvListResponseListener {
            override fun tvListResponse(tvShowList: ArrayList<TvShow>) {
                setTvs(tvShowList)
            }

            override fun onError(error: Exception) {
                setError()
            }

            override fun maxPage(maxPage: Int) {
                this@MovieTvListActivity.maxPage = maxPage
            }
        }, page, query)
    }
}
