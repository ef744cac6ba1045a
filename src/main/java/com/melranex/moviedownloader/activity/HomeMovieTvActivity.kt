/*
 * Shows a home screen with four horizontal rows of either movies or TV shows, chosen by the
 * isMovie extra, plus genre search and ad slots. onCreate fills the ad views and calls init, which
 * binds views into four-element lists, reads the extras, wires back and search, and requests
 * genres. One of the two fetch methods then fills types and sends one list request per row. Each
 * response installs an adapter and sets its row's flag, and stopLoader dismisses the loading
 * dialog only when all four flags are set and genres are non-empty.
 */
package com.melranex.moviedownloader.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dcdhameliya.adsutils.GetData
import com.dcdhameliya.custom.CustomActivity
import com.melranex.moviedownloader.R
import com.melranex.moviedownloader.activity.adapter.HomeMovieListAdapter
import com.melranex.moviedownloader.activity.adapter.HomeTvShowListAdapter
import com.melranex.moviedownloader.dialog.LoadingDialog
import com.melranex.moviedownloader.dialog.SearchDialog
import com.melranex.moviedownloader.model.Genre
import com.melranex.moviedownloader.model.Movie
import com.melranex.moviedownloader.model.TvShow
import com.melranex.moviedownloader.utils.ApiCall

class HomeMovieTvActivity : CustomActivity() {
    /**
     * Read from the "isMovie" extra in init, defaulting to true. It picks the fetch method, the
     * genre request argument and the "movie"/"tv" value sent to the list screen.
     */
    var isMovie = true
    /**
     * Assigned in showLoadingDialog, which init calls first. Calling stopLoadingDialog before that
     * would throw, because the property is lateinit.
     */
    lateinit var loadingDialog: LoadingDialog
    /**
     * One entry per row, in the same order as types and recyclerViews. An entry turns true only
     * after that row's list has been installed, and stopLoader needs all four.
     */
    var flags = booleanArrayOf(false, false, false, false)
    /**
     * Row category keys sent to the API and to the list screen. Whichever fetch method runs fills
     * four entries, so index i names the row shown in recyclerViews[i].
     */
    var types = ArrayList<String>()
    var recyclerViews = ArrayList<RecyclerView>()
    var moviesListAdapterHome = ArrayList<HomeMovieListAdapter>()
    var tvTitle = ArrayList<TextView>()
    var tvMore = ArrayList<TextView>()
    lateinit var llBack: LinearLayout
    lateinit var llSearch: LinearLayout

    /**
     * Starts empty and is replaced whole by the genre response. stopLoader treats a size of zero
     * as genres not yet loaded.
     */
    var genresList = ArrayList<Genre>()
    lateinit var tvScreenTitle: TextView
    /**
     * Must run after setContentView, since it looks up views. The loading dialog is shown before
     * any request starts, so every later response has a dialog to dismiss.
     */
    private fun init() {
        showLoadingDialog("Loading...")
        // The add order fixes the index shared by tvTitle, recyclerViews, tvMore, types and flags:
        // 0 popular, 1 now playing or on the air, 2 upcoming or airing today, 3 top rated.
        tvTitle.add(findViewById(R.id.tvTitle1))
        tvTitle.add(findViewById(R.id.tvTitle2))
        tvTitle.add(findViewById(R.id.tvTitle3))
        tvTitle.add(findViewById(R.id.tvTitle4))

        recyclerViews.add(findViewById(R.id.rvPopular))
        recyclerViews.add(findViewById(R.id.rvNowPlaying))
        recyclerViews.add(findViewById(R.id.rvUpcoming))
        recyclerViews.add(findViewById(R.id.rvTopRated))

        tvMore.add(findViewById(R.id.tvMorePopular))
        tvMore.add(findViewById(R.id.tvMoreNowPlaying))
        tvMore.add(findViewById(R.id.tvMoreUpcoming))
        tvMore.add(findViewById(R.id.tvMoreTopRated))

        llBack = findViewById(R.id.llBack)
        tvScreenTitle = findViewById(R.id.tvTitle)

        isMovie = intent.getBooleanExtra("isMovie", true)
        // The "name" extra is required. If it is missing, the !! throws and the activity fails to
        // start.
        title = intent.getStringExtra("name")!!

        tvScreenTitle.text = title

        llBack.setOnClickListener {
            onBackPressed()
        }

        llSearch = findViewById(R.id.llSearch)
        llSearch.setOnClickListener {
            // genresList is read when the search button is tapped. A tap before the genre response
            // arrives passes the empty starting list.
            SearchDialog(this, genresList, object : SearchDialog.SetOnDialogCloseListener {
                // A close without text sends one genre string, while a close with text sends the
                // query and the chosen genre list. Both pass the kind through the "movie" extra.
                override fun onDialogCloseListenerWithoutText(genre: String) {
                    val intent = Intent(this@HomeMovieTvActivity, MovieTvListActivity::class.java)
                    intent.putExtra("genre", genre)
                    intent.putExtra("movie", if (isMovie) "movie" else "tv")
                    startAdsActivity(intent)
                }

                override fun onDialogCloseListenerWithText(
                    text: String?,
                    genres: ArrayList<String>?
                ) {
                    val intent = Intent(this@HomeMovieTvActivity, MovieTvListActivity::class.java)
                    intent.putExtra("query", text)
                    intent.putExtra("genres", genres)
                    intent.putExtra("movie", if (isMovie) "movie" else "tv")
                    startAdsActivity(intent)
                }
            }).show()
        }

        // The two branches differ only in the kind argument passed to getGenres.
        if (isMovie) {
            ApiCall(this).getGenres(object : ApiCall.GenresResponseListener {
                override fun genresResponse(genres: ArrayList<Genre>) {
                    // Genres count as one of the five results stopLoader waits for. If they arrive
                    // before the rows, the check fails and the last row to report dismisses the
                    // dialog.
                    genresList = genres
                    stopLoader()
                }

                // genresList stays empty, so the error closes the dialog itself and tells the user.
                override fun onError(error: Exception) {
                    error.printStackTrace()
                    setError()
                }
            }, "movie")
        } else {
            ApiCall(this).getGenres(object : ApiCall.GenresResponseListener {
                override fun genresResponse(genres: ArrayList<Genre>) {
                    genresList = genres
                    stopLoader()
                }

                override fun onError(error: Exception) {
                    error.printStackTrace()
                    setError()
                }
            }, "tv")
        }
    }

    fun showLoadingDialog(message: String) {
        loadingDialog = LoadingDialog(this, message)
        loadingDialog.show()
    }

    // A failed request closes the dialog itself and tells the user.
    fun setError() {
        stopLoadingDialog()
        Toast.makeText(this, "Something Went Wrong!!", Toast.LENGTH_SHORT).show()
    }

    fun stopLoadingDialog() {
        // The isShowing check lets several failures, or a failure followed by a success, call this
        // more than once without a second dismiss.
        if (loadingDialog.isShowing) loadingDialog.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_movie_tv_home)

        // Each ad slot is skipped by the safe call when getAdsManager returns null.
        GetData.getAdsManager()?.showBanner(findViewById(R.id.adView))
        GetData.getAdsManager()?.showNativeAds(findViewById(R.id.nativeAdView1))
        GetData.getAdsManager()?.showNativeAds(findViewById(R.id.nativeAdView2))
        GetData.getAdsManager()?.showNativeAds(findViewById(R.id.nativeAdView3))

        // init must come before the fetch, because it sets isMovie and fills the tvTitle,
        // recyclerViews and tvMore lists that the fetch methods index.
        init()
        if (isMovie) {
            fetchAndSetMoviesData()
        } else {
            fetchAndSetTvShowsData()
        }
    }

    private fun fetchAndSetTvShowsData() {
        // Only one fetch method runs per instance, so types ends up with exactly four entries that
        // match the four recycler views.
        types.add("popular")
        types.add("on_the_air")
        types.add("airing_today")
        types.add("top_rated")

        // The lambdas read types[0] and tvTitle[0].text when tapped, not when set. The titles
        // assigned below therefore still reach the list screen, for example "Popular" for this
        // row.
        tvMore[0].setOnClickListener {
            val intent = Intent(this, MovieTvListActivity::class.java)
            intent.putExtra("is_search", false)
            intent.putExtra("movie", "tv")
            intent.putExtra("type", types[0])
            intent.putExtra("name", tvTitle[0].text)
            startAdsActivity(intent)
        }

        tvMore[1].setOnClickListener {
            val intent = Intent(this, MovieTvListActivity::class.java)
            intent.putExtra("is_search", false)
            intent.putExtra("movie", "tv")
            intent.putExtra("type", types[1])
            intent.putExtra("name", tvTitle[1].text)
            startAdsActivity(intent)
        }

        tvMore[2].setOnClickListener {
            val intent = Intent(this, MovieTvListActivity::class.java)
            intent.putExtra("is_search", false)
            intent.putExtra("movie", "tv")
            intent.putExtra("type", types[2])
            intent.putExtra("name", tvTitle[2].text)
            startAdsActivity(intent)
        }

        tvMore[3].setOnClickListener {
            val intent = Intent(this, MovieTvListActivity::class.java)
            intent.putExtra("is_search", false)
            intent.putExtra("movie", "tv")
            intent.putExtra("type", types[3])
            intent.putExtra("name", tvTitle[3].text)
            startAdsActivity(intent)
        }

        tvTitle[0].text = "Popular"
        tvTitle[1].text = "On the Air"
        tvTitle[2].text = "Airing Today"
        tvTitle[3].text = "Top Rated"

        // One request per row. Each callback captures its own i, so responses may arrive in any
        // order and still fill the right row and flag.
        for (i in types.indices) {
            ApiCall(this).getTVShowsList(object : ApiCall.TvListResponseListener {
                override fun tvListResponse(tvShows: ArrayList<TvShow>) {
                    recyclerViews[i].adapter = HomeTvShowListAdapter(this@HomeMovieTvActivity, tvShows,
                        object : HomeTvShowListAdapter.OnTvClickListener {
                            override fun onTvClick(tv: TvShow) {
                                val intent = Intent(this@HomeMovieTvActivity, MovieTvDetailActivity::class.java)
                                // TV shows go to the detail screen under the "tvshow" key, while
                                // movies use the "movie" key.
                                intent.putExtra("tvshow", tv)
                                startAdsActivity(intent)
                            }
                        })
                    recyclerViews[i].layoutManager =
                        LinearLayoutManager(this@HomeMovieTvActivity, LinearLayoutManager.HORIZONTAL, false)
                    // post queues the flag and the check on the view's message queue, so they run
                    // after the adapter and layout manager assignments above. The dialog cannot
                    // close before the row's list is set.
                    recyclerViews[i].post {
                        flags[i] = true
                        stopLoader()
                    }
                }

                // A failed row never sets its flag, so it closes the dialog itself.
                override fun onError(error: Exception) {
                    setError()
                }
            }, types[i])
        }
    }

    private fun fetchAndSetMoviesData() {
        // Same four-row wiring as the TV version, but with movie categories and "movie" as the
        // kind sent to the list screen.
        types.add("popular")
        types.add("now_playing")
        types.add("upcoming")
        types.add("top_rated")

        tvTitle[0].text = "Popular"
        tvTitle[1].text = "Now Playing"
        tvTitle[2].text = "Upcoming"
        tvTitle[3].text = "Top Rated"

        // Here the titles are set before the listeners, but either order works, since the text is
        // read at tap time.
        tvMore[0].setOnClickListener {
            val intent = Intent(this, MovieTvListActivity::class.java)
            intent.putExtra("is_search", false)
            intent.putExtra("movie", "movie")
            intent.putExtra("type", types[0])
            intent.putExtra("name", tvTitle[0].text)
            startAdsActivity(intent)
        }

        tvMore[1].setOnClickListener {
            val intent = Intent(this, MovieTvListActivity::class.java)
            intent.putExtra("is_search", false)
            intent.putExtra("movie", "movie")
            intent.putExtra("type", types[1])
            intent.putExtra("name", tvTitle[1].text)
            startAdsActivity(intent)
        }

        tvMore[2].setOnClickListener {
            val intent = Intent(this, MovieTvListActivity::class.java)
            intent.putExtra("is_search", false)
            intent.putExtra("movie", "movie")
            intent.putExtra("type", types[2])
            intent.putExtra("name", tvTitle[2].text)
            startAdsActivity(intent)
        }

        tvMore[3].setOnClickListener {
            val intent = Intent(this, MovieTvListActivity::class.java)
            intent.putExtra("is_search", false)
            intent.putExtra("movie", "movie")
            intent.putExtra("type", types[3])
            intent.putExtra("name", tvTitle[3].text)
            startAdsActivity(intent)
        }

        // Mirrors the TV loop. Row i fetches types[i], so for example i = 2 requests "upcoming"
        // and fills rvUpcoming.
        for (i in types.indices) {
            ApiCall(this).getMovieList(object : ApiCall.MovieListResponseListener {
                override fun movieListResponse(movies: ArrayList<Movie>) {
                    recyclerViews[i].adapter =
                        HomeMovieListAdapter(this@HomeMovieTvActivity, movies,
                            object : HomeMovieListAdapter.OnMovieClickListener {
                                override fun onMovieClick(movie: Movie) {
                                    val intent = Intent(this@HomeMovieTvActivity, MovieTvDetailActivity::class.java)
                                    intent.putExtra("movie", movie)
                                    startAdsActivity(intent)
                                }
                            })
                    recyclerViews[i].layoutManager =
                        LinearLayoutManager(this@HomeMovieTvActivity, LinearLayoutManager.HORIZONTAL, false)
                    // As in the TV loop, the flag for row i is set only from the posted block. A
                    // fourth posted block finding genres loaded is what closes the dialog.
                    recyclerViews[i].post {
                        flags[i] = true
                        stopLoader()
                    }
                }

                // A failed row never sets its flag, so it closes the dialog itself.
                override fun onError(error: Exception) {
                    setError()
                }
            }, types[i])
        }
    }

    // Dismisses the loader once all four lists and the genres have arrived.
    fun stopLoader() {
        // An empty genre list or a row that has not reported keeps the dialog shown. Every result
        // calls this check, so whichever of the five arrives last dismisses the dialog; a failed
        // request dismisses it in its onError.
        if (flags[0] && flags[1] && flags[2] && flags[3] && genresList.size != 0) {
            stopLoadingDialog()
        }
    }
}
