/*
 * Shows the full details of either a movie or a TV show that arrives in the launching intent.
 * onCreate sets the layout and ads, then init binds the views, reads the "movie" or "tvshow" extra
 * and opens a loading dialog, and finally the matching ApiCall request runs. Its listener passes
 * the result to setMovieData or setTvData and then closes the dialog; on error it closes the
 * dialog, shows a toast and goes back. The isMovie flag and the loadingDialog field are set in
 * init and read by the later steps. Clicking an item in the similar or recommended lists starts
 * this same activity again, and the buttons open the search, review and wallpaper screens through
 * startAdsActivity.
 */
package com.melranex.moviedownloader.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dcdhameliya.adsutils.GetData
import com.dcdhameliya.custom.CustomActivity
import com.melranex.moviedownloader.R
import com.melranex.moviedownloader.activity.adapter.CastListAdapter
import com.melranex.moviedownloader.activity.adapter.HomeMovieListAdapter
import com.melranex.moviedownloader.activity.adapter.HomeTvShowListAdapter
import com.melranex.moviedownloader.activity.adapter.VideoListAdapter
import com.melranex.moviedownloader.dialog.LoadingDialog
import com.melranex.moviedownloader.model.Movie
import com.melranex.moviedownloader.model.MovieDetails
import com.melranex.moviedownloader.model.TvShow
import com.melranex.moviedownloader.model.TvShowDetails
import com.melranex.moviedownloader.model.Video
import com.melranex.moviedownloader.utils.ApiCall

/**
 * Each click on a similar or recommended item starts a new instance of this activity, so these
 * screens can stack up on top of one another.
 */
class MovieTvDetailActivity : CustomActivity() {

    lateinit var llBack: LinearLayout
    lateinit var ivBanner: ImageView
    lateinit var tvMovieTitle: TextView
    lateinit var tvMovieRating: TextView
    lateinit var btnDownload: Button
    lateinit var btnReview: Button
    lateinit var btnWallpaper: Button
    lateinit var tvMovieDescription: TextView
    lateinit var tvMovieGenre: TextView
    lateinit var tvMovieReleasedDate: TextView
    lateinit var tvMovieRunTime: TextView
    lateinit var tvMovieStatus: TextView
    lateinit var tvMovieProduction: TextView
    lateinit var tvSimilar: TextView
    lateinit var tvRecommended: TextView
    lateinit var rvVideos: RecyclerView
    lateinit var rvCasts: RecyclerView
    lateinit var rvSimilar: RecyclerView
    lateinit var rvRecommended: RecyclerView
    lateinit var tvScreenTitle: TextView
    lateinit var llRunTime: LinearLayout
    lateinit var llReleaseDate: LinearLayout

    /**
     * Set only in init, and it decides which request onCreate makes. Only the matching one of
     * movie or tvshow is ever assigned, and reading the other lateinit would throw.
     */
    var isMovie = false
    lateinit var movie: Movie
    lateinit var tvshow: TvShow
    /**
     * Replaced on every showLoadingDialog call, so stopLoadingDialog can only reach the newest
     * dialog.
     */
    lateinit var loadingDialog: LoadingDialog

    /**
     * Must run after setContentView so findViewById finds the views, and before the request in
     * onCreate, because that request reads isMovie and movie or tvshow.
     */
    private fun init() {

        llBack = findViewById(R.id.llBack)
        tvScreenTitle = findViewById(R.id.tvTitle)

        llBack.setOnClickListener { onBackPressed() }

        // When there is no "movie" extra the screen is treated as a TV show, and the "tvshow"
        // extra is cast without checking that it exists.
        if (intent.hasExtra("movie")) {
            isMovie = true
            movie = intent.getSerializableExtra("movie") as Movie
            showLoadingDialog("Loading.. " + movie.title)
            // Titles longer than 15 characters are cut. For example, a 20-character title becomes
            // its first 15 characters plus "...", which is 18 in all; titles of 15 characters or
            // fewer are shown whole.
            if (movie.title.length > 15) tvScreenTitle.text =
                movie.title.substring(0, 15) + "..."
            else tvScreenTitle.text = movie.title
        } else {
            isMovie = false
            tvshow = intent.getSerializableExtra("tvshow") as TvShow
            showLoadingDialog("Loading.. " + tvshow.title)
            if (tvshow.title.length > 15) tvScreenTitle.text =
                tvshow.title.substring(0, 15) + "..."
            else tvScreenTitle.text = tvshow.title
        }

        llRunTime = findViewById(R.id.llRunTime)
        llReleaseDate = findViewById(R.id.llReleaseDate)
        ivBanner = findViewById(R.id.ivBanner)
        tvMovieTitle = findViewById(R.id.tvMovieTitle)
        tvMovieRating = findViewById(R.id.tvMovieRating)
        btnDownload = findViewById(R.id.btnDownload)
        btnReview = findViewById(R.id.btnReview)
        btnWallpaper = findViewById(R.id.btnWallpaper)
        tvMovieDescription = findViewById(R.id.tvMovieDescription)
        tvMovieGenre = findViewById(R.id.tvMovieGenre)
        tvMovieReleasedDate = findViewById(R.id.tvMovieReleasedDate)
        tvMovieRunTime = findViewById(R.id.tvMovieRunTime)
        tvMovieStatus = findViewById(R.id.tvMovieStatus)
        tvMovieProduction = findViewById(R.id.tvMovieProduction)
        tvSimilar = findViewById(R.id.tvSimilar)
        tvRecommended = findViewById(R.id.tvRecommended)
        rvVideos = findViewById(R.id.rvVideos)
        rvCasts = findViewById(R.id.rvCasts)
        rvSimilar = findViewById(R.id.rvSimilar)
        rvRecommended = findViewById(R.id.rvRecommended)

        // Visibility comes only from the "download_btn" flag in GetData.EXTRA, read once here;
        // setMovieData and setTvData set the click listener but never change visibility.
        if (GetData.EXTRA.getBoolean("download_btn"))
            btnDownload.visibility = View.VISIBLE
        else
            btnDownload.visibility = View.GONE

    }

    /**
     * Creates and shows a new dialog each time, overwriting the field without closing any dialog
     * already held there.
     */
    fun showLoadingDialog(message: String) {
        loadingDialog = LoadingDialog(this, message)
        loadingDialog.show()
    }

    /**
     * The isShowing check lets this run both after a response and again in onDestroy without
     * dismissing twice.
     */
    fun stopLoadingDialog(){
        if (loadingDialog.isShowing)
            loadingDialog.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_movie_tv_detail)

        // The ?. skips both ad calls when GetData.adsManager is null.
        GetData.adsManager?.showBanner(findViewById(R.id.adView))
        GetData.adsManager?.showNativeAds(findViewById(R.id.nativeAdView))

        init()

        if (isMovie) {

            ApiCall(this).getMovieDetails(
                movie.id,
                object : ApiCall.MovieDetailsListener {
                    // The data is filled in before the dialog closes, so the user doesn't see
                    // empty views in between.
                    override fun movieDetailsResponse(movieDetails: MovieDetails) {
                        setMovieData(movieDetails)
                        stopLoadingDialog()
                    }

                    // The dialog is closed before onBackPressed, so the screen doesn't leave with
                    // it still open.
                    override fun onError(error: Exception) {
                        stopLoadingDialog()
                        Toast.makeText(
                            this@MovieTvDetailActivity,
                            "Something Went Wrong!!",
                            Toast.LENGTH_SHORT
                        ).show()
                        onBackPressed()
                    }

                }
            )

        } else {

            ApiCall(this).getTVDetails(
                tvshow.id,
                object : ApiCall.TvDetailsListener {
                    override fun tvDetailsResponse(tvShowDetails: TvShowDetails) {
                        setTvData(tvShowDetails)
                        stopLoadingDialog()
                    }

                    override fun onError(error: Exception) {
                        stopLoadingDialog()
                        Toast.makeText(
                            this@MovieTvDetailActivity,
                            "Something Went Wrong!!",
                            Toast.LENGTH_SHORT
                        ).show()
                        onBackPressed()
                    }

                }
            )

        }
    }

    // A request still loading when the screen goes would leave its dialog on a dead window.
    override fun onDestroy() {
        stopLoadingDialog()
        super.onDestroy()
    }

    private fun setMovieData(movieDetails: MovieDetails) {

        // Shows the logo placeholder until the backdrop loads, and scales the backdrop to fill the
        // banner, cropping what doesn't fit.
        Glide.with(this)
            .load(movieDetails.backdropPath)
            .centerCrop()
            .placeholder(R.drawable.logo)
            .into(ivBanner)

        tvMovieTitle.text = movieDetails.title
        tvMovieRating.text = movieDetails.voteAverage
        tvMovieDescription.text = movieDetails.overview
        tvMovieGenre.text = movieDetails.genres
        tvMovieReleasedDate.text = movieDetails.releaseDate
        tvMovieRunTime.text = movieDetails.getRunTime()
        tvMovieStatus.text = movieDetails.status
        tvMovieProduction.text = movieDetails.productionCompanies

        // The list headings are set here because the same views are reused for TV shows with
        // different wording.
        tvSimilar.text = "Similar Movies"
        tvRecommended.text = "Recommended Movies"

        // A click puts the chosen item under the "movie" key, so the new instance's init takes the
        // movie branch.
        rvSimilar.adapter = HomeMovieListAdapter(this,
            movieDetails.similarMovies,
            object : HomeMovieListAdapter.OnMovieClickListener {
                override fun onMovieClick(movie: Movie) {
                    val intent = Intent(
                        this@MovieTvDetailActivity,
                        MovieTvDetailActivity::class.java
                    )
                    intent.putExtra("movie", movie)
                    startAdsActivity(intent)
                }
            })

        // Each list scrolls horizontally, in normal order from the start.
        rvSimilar.layoutManager =
            LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL,
                false
            )

        rvRecommended.adapter = HomeMovieListAdapter(this, movieDetails.recommendedMovies,
            object : HomeMovieListAdapter.OnMovieClickListener {
                override fun onMovieClick(movie: Movie) {
                    val intent = Intent(
                        this@MovieTvDetailActivity,
                        MovieTvDetailActivity::class.java
                    )
                    intent.putExtra("movie", movie)
                    startAdsActivity(intent)
                }

            })

        rvRecommended.layoutManager =
            LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL,
                false
            )

        rvVideos.adapter = VideoListAdapter(this, movieDetails.ytVideos,
            object : VideoListAdapter.OnVideoClickListener {
                override fun onVideoClick(video: Video) {
                    // The "vnd.youtube:" URI is tried first; if no activity can handle it,
                    // ActivityNotFoundException triggers the web watch URL built from the same
                    // video id.
                    val appIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("vnd.youtube:" + video.id)
                    )
                    val webIntent =
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://www.youtube.com/watch?v=" + video.id)
                        )
                    try {
                        startActivity(appIntent)
                    } catch (ex: ActivityNotFoundException) {
                        startActivity(webIntent)
                    }

                }
            })

        rvVideos.layoutManager =
            LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL,
                false
            )

        // The cast list gets no click listener and only displays its items.
        rvCasts.adapter = CastListAdapter(this, movieDetails.allCast)
        rvCasts.layoutManager =
            LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL,
                false
            )

        // Opens the search screen with the movie title under "name".
        btnDownload.setOnClickListener {
            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putExtra("name", movieDetails.title)
            startAdsActivity(intent)
        }

        // This only ever hides the button and never sets it to VISIBLE, so when reviews exist its
        // visibility is whatever the layout gives it. The listener is attached either way.
        if (movieDetails.allReviews.size == 0) btnReview.visibility = View.GONE
        btnReview.setOnClickListener {
            val intent = Intent(this, ReadReviewActivity::class.java)
            intent.putExtra("name", movieDetails.title)
            // The receiver must read the list under "movie_details" together with the title under
            // "name".
            intent.putExtra("movie_details", movieDetails.allReviews)
            startAdsActivity(intent)
        }

        // Shared with setTvData, so wallpaper handling is the same for both kinds of item.
        setWallpapers(movieDetails.title, movieDetails.wallpapers)

    }

    /**
     * Hidden when there are no wallpapers, as the review button is; otherwise opens their grid.
     */
    private fun setWallpapers(title: String, wallpapers: ArrayList<String>) {
        // As with the review button, visibility is only set to GONE here and otherwise comes from
        // the layout. For example, an empty list hides the button, but its listener is still
        // attached.
        if (wallpapers.size == 0) btnWallpaper.visibility = View.GONE
        btnWallpaper.setOnClickListener {
            val intent = Intent(this, WallpaperListActivity::class.java)
            intent.putExtra("name", title)
            // The title under "name" and the list under "wallpapers" are the two extras that
            // WallpaperListActivity receives.
            intent.putExtra("wallpapers", wallpapers)
            startAdsActivity(intent)
        }
    }

    /**
     * Works the same way as setMovieData but fills TvShowDetails fields. It has no release date or
     * run time to show, and list items reopen this screen under the "tvshow" key.
     */
    private fun setTvData(tvShowDetails: TvShowDetails) {

        Glide.with(this)
            .load(tvShowDetails.backdropPath)
            .centerCrop()
            .placeholder(R.drawable.logo)
            .into(ivBanner)

        tvMovieTitle.text = tvShowDetails.title
        tvMovieRating.text = tvShowDetails.voteAverage
        tvMovieDescription.text = tvShowDetails.overview
        tvMovieGenre.text = tvShowDetails.genres
        // These rows are hidden because nothing here sets their text, so they would otherwise show
        // only the layout's contents.
        llReleaseDate.visibility = View.GONE
        llRunTime.visibility = View.GONE
        tvMovieStatus.text = tvShowDetails.status
        tvMovieProduction.text = tvShowDetails.productionCompanies

        tvSimilar.text = "Similar Tv Shows"
        tvRecommended.text = "Recommended Tv Shows"

        rvSimilar.adapter = HomeTvShowListAdapter(this,
            tvShowDetails.similarTvShows,
            object : HomeTvShowListAdapter.OnTvClickListener {
                override fun onTvClick(tvShow: TvShow) {
                    val intent = Intent(
                        this@MovieTvDetailActivity,
                        MovieTvDetailActivity::class.java
                    )
                    // Using the "tvshow" key sends the new instance down init's else branch.
                    intent.putExtra("tvshow", tvShow)
                    startAdsActivity(intent)
                }
            })

        rvSimilar.layoutManager =
            LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL,
                false
            )

        // Same as the similar list, but filled from recommendedTvShows.
        rvRecommended.adapter = HomeTvShowListAdapter(this, tvShowDetails.recommendedTvShows,
            object : HomeTvShowListAdapter.OnTvClickListener {
                override fun onTvClick(tvShow: TvShow) {
                    val intent = Intent(
                        this@MovieTvDetailActivity,
                        MovieTvDetailActivity::class.java
                    )
                    intent.putExtra("tvshow", tvShow)
                    startAdsActivity(intent)
                }
            })

        rvRecommended.layoutManager =
            LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL,
                false
            )

        rvVideos.adapter = VideoListAdapter(this, tvShowDetails.ytVideos,
            object : VideoListAdapter.OnVideoClickListener {
                override fun onVideoClick(video: Video) {
                    // The same app-first, web-fallback order as for movies.
                    val appIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("vnd.youtube:" + video.id)
                    )
                    val webIntent =
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://www.youtube.com/watch?v=" + video.id)
                        )
                    try {
                        startActivity(appIntent)
                    } catch (ex: ActivityNotFoundException) {
                        startActivity(webIntent)
                    }

                }
            })

        rvVideos.layoutManager =
            LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL,
                false
            )

        // Like the movie cast list, this one has no click handling.
        rvCasts.adapter = CastListAdapter(this, tvShowDetails.allCast)
        rvCasts.layoutManager =
            LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL,
                false
            )

        btnDownload.setOnClickListener {
            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putExtra("name", tvShowDetails.title)
            startAdsActivity(intent)
        }

        // Hides the review button when there are no reviews, without ever making it visible, as on
        // the movie path.
        if (tvShowDetails.allReviews.size == 0) btnReview.visibility = View.GONE
        btnReview.setOnClickListener {
            val intent = Intent(this, ReadReviewActivity::class.java)
            intent.putExtra("name", tvShowDetails.title)
            // TV reviews use the same "movie_details" key as movie reviews, so ReadReviewActivity
            // reads a single key for both kinds of item.
            intent.putExtra("movie_details", tvShowDetails.allReviews)
            startAdsActivity(intent)
        }

        // Wallpapers are handled by the same method the movie path uses.
        setWallpapers(tvShowDetails.title, tvShowDetails.wallpapers)

    }

}
