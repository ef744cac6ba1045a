/*
 * End-to-end UI tests. Each drives real activities and dialogs through AppTestBase's helpers
 * against StandInServer's answers, then checks screen text and the intents started. A job opens a
 * screen, waits for its loadingDialog to close or its rows to appear, clicks, then reads the next
 * started intent and opens its target with open, chaining screens by hand. Failure paths wrap one
 * call in serving with status 500 and read the latest toast. Started intents are consumed as read,
 * so each test's started calls follow the order of its clicks.
 */
package com.melranex.moviedownloader

import android.app.WallpaperManager
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.adroitandroid.chipcloud.ChipCloud
import com.dcdhameliya.adsutils.GetData
import com.melranex.moviedownloader.activity.*
import com.melranex.moviedownloader.dialog.GuideDialog
import com.melranex.moviedownloader.dialog.SearchDialog
import com.melranex.moviedownloader.dialog.TorrentOptionDialog
import com.melranex.moviedownloader.model.Movie
import com.melranex.moviedownloader.model.TvShow
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** One test for each of the app's jobs (J1 to J15), run from where the job starts. */
class JobsTest : AppTestBase() {
    /**
     * Fixtures carry only id and title (plus rating for the movie); the detail tests load
     * everything else for ids 101 and 201 from the server.
     */
    private val glassHarbour = Movie("101", "", "The Glass Harbour", "8.1", "", "")
    private val harbourWatch = TvShow("201", "", "Harbour Watch", "8.0")

    /**
     * loadingDialog must close even when a call fails: the 500 case at the end of j5 calls home
     * and would time out here otherwise.
     */
    private fun home(isMovie: Boolean): HomeMovieTvActivity {
        val home = open<HomeMovieTvActivity>(Intent().putExtra("isMovie", isMovie).putExtra("name", "Home"))
        waitFor { !home.loadingDialog.isShowing }
        return home
    }

    /**
     * Same wait as home; extra is "movie" or "tvshow", the key the detail screen reads its item
     * from.
     */
    private fun detail(extra: String, item: java.io.Serializable): MovieTvDetailActivity {
        val detail = open<MovieTvDetailActivity>(Intent().putExtra(extra, item))
        waitFor { !detail.loadingDialog.isShowing }
        return detail
    }

    /**
     * Each row call waits for at least count rows, so all titles come from one fully filled list.
     */
    private fun titles(list: RecyclerView, id: Int, count: Int) =
        (0 until count).map { row(list, it, count).findViewById<TextView>(id).text.toString() }

    @Test
    fun j1_startLoadsConfigAndOpensMain() {
        // These statics were already loaded by @Before, so they are cleared first; only a fresh
        // load by the splash can make the asserts below pass.
        GetData.EXTRA = JSONObject()
        GetData.POLICY = ""
        GetData.adsManager = null
        // The manifest's launch intent, as the launcher would send it, although buildActivity
        // names SplashActivity itself.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        assertEquals(MainActivity::class.java.name, started(splash).component!!.className)
        // Besides starting MainActivity, the splash must have called finish.
        assertTrue(splash.isFinishing)
        assertEquals("standin-movie-api-key", GetData.EXTRA.getString("KEY"))
        assertEquals("http://localhost/policy", GetData.POLICY)
        assertNotNull(GetData.getAdsManager())
        assertNotNull((app as Application).appOpenManager)
    }

    @Test
    fun j2_guideShowsAndInstallsAndCloses() {
        val main = open<MainActivity>()
        click(main, R.id.fButtonGuide)
        // dialog() is just the latest dialog shown, so the cast also checks that the guide button
        // opened a GuideDialog.
        val guide = dialog() as GuideDialog
        assertTrue(guide.findViewById<TextView>(R.id.tvMessage).text.contains("torrent client"))
        guide.findViewById<View>(R.id.btnInstall).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.utorrent.client",
            started(main).data.toString())
        guide.findViewById<View>(R.id.btnClose).performClick()
        assertFalse(guide.isShowing)
        // The same guide button on ExploreActivity must open a GuideDialog that is showing.
        click(open<ExploreActivity>(), R.id.fButtonGuide)
        assertTrue(dialog() is GuideDialog && dialog().isShowing)
    }

    @Test
    fun j3_policyAndRateOpenTheirPages() {
        val main = open<MainActivity>()
        click(main, R.id.fButtonPolicy)
        // peek leaves the intent queued, so started below still reads the same one.
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).peekNextStartedActivity().action)
        assertEquals("http://localhost/policy", started(main).data.toString())
        val explore = open<ExploreActivity>()
        click(explore, R.id.fButtonPolicy)
        assertEquals("http://localhost/policy", started(explore).data.toString())
        click(explore, R.id.fButtonRate)
        assertEquals("https://play.google.com/store/apps/details?id=com.melranex.moviedownloader",
            started(explore).data.toString())
    }

    @Test
    fun j4_exploreOpensSearchMoviesAndTv() {
        val main = open<MainActivity>()
        click(main, R.id.fButtonStart)
        assertEquals(ExploreActivity::class.java.name, started(main).component!!.className)
        val explore = open<ExploreActivity>()
        click(explore, R.id.fButtonSearch)
        assertEquals(SearchActivity::class.java.name, started(explore).component!!.className)
        // Each started call takes the next queued intent, so clicks and reads must alternate one
        // to one.
        click(explore, R.id.fButtonMovies)
        var intent = started(explore)
        assertEquals(HomeMovieTvActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("isMovie", false))
        assertEquals("Movies", intent.getStringExtra("name"))
        // TV opens the same HomeMovieTvActivity, told apart only by isMovie false and its name.
        click(explore, R.id.fButtonTvShows)
        intent = started(explore)
        assertFalse(intent.getBooleanExtra("isMovie", true))
        assertEquals("TV Shows", intent.getStringExtra("name"))
    }

    @Test
    fun j5_moviesHomeFillsRowsAndOpensListAndDetail() {
        val home = home(true)
        // Movie home: 6 genres and four rows of 3 titles each.
        assertEquals(6, home.genresList.size)
        assertEquals(listOf("Popular", "Now Playing", "Upcoming", "Top Rated"), home.tvTitle.map { it.text.toString() })
        assertEquals(listOf(3, 3, 3, 3), home.recyclerViews.map { it.adapter!!.itemCount })
        // The full list gets the api kind "movie", the list type "upcoming" and the row title as
        // name, which is read back as a CharSequence.
        click(home, R.id.tvMoreUpcoming)
        val more = started(home)
        assertEquals(MovieTvListActivity::class.java.name, more.component!!.className)
        assertEquals(listOf("movie", "upcoming", "Upcoming"),
            listOf(more.getStringExtra("movie"), more.getStringExtra("type"), more.getCharSequenceExtra("name").toString()))
        // Row 1 of the Popular row; the clicked item goes out as a Serializable Movie.
        row(home.recyclerViews[0], 1).performClick()
        val movie = started(home).getSerializableExtra("movie") as Movie
        assertEquals("Rust Planet", movie.title)

        // Failing only the genre list is enough for the toast, and home still returns, so
        // loadingDialog closes on failure too.
        serving("/3/genre/movie/list", "{}", 500) { home(true) }
        assertEquals("Something Went Wrong!!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j6_tvHomeFillsRowsAndOpensListAndDetail() {
        val home = home(false)
        assertEquals(5, home.genresList.size)
        assertEquals(listOf("Popular", "On the Air", "Airing Today", "Top Rated"), home.tvTitle.map { it.text.toString() })
        // TV rows hold 3, 2, 2 and 2 titles, so counts follow each list rather than a fixed 3.
        assertEquals(listOf(3, 2, 2, 2), home.recyclerViews.map { it.adapter!!.itemCount })
        // The view id is shared with the movie home, but on TV it opens type "on_the_air".
        click(home, R.id.tvMoreNowPlaying)
        val more = started(home)
        assertEquals(listOf("tv", "on_the_air"), listOf(more.getStringExtra("movie"), more.getStringExtra("type")))
        // Index 3 is the Top Rated row, per the title order asserted above.
        row(home.recyclerViews[3], 1).performClick()
        assertEquals("Quiet Valley", (started(home).getSerializableExtra("tvshow") as TvShow).title)

        // Here a failing row list, not the genre list, brings the same toast.
        serving("/3/tv/on_the_air", "{}", 500) { home(false) }
        assertEquals("Something Went Wrong!!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j7_fullListPagesToTheEndAndOpensDetail() {
        val list = open<MovieTvListActivity>(Intent().putExtra("movie", "movie").putExtra("type", "popular")
            .putExtra("name", "Popular"))
        val rows = list.findViewById<RecyclerView>(R.id.rvMain)
        assertEquals(listOf("The Glass Harbour", "Rust Planet", "Laugh Track"), titles(rows, R.id.tvMovieName, 3))
        val scroll = list.findViewById<NestedScrollView>(R.id.nsvMain)
        // Scrolls to the end. It first waits until the content is taller than the scroll view,
        // since a shorter one cannot scroll, then fires the scroll listeners that ask for the next
        // page.
        val bottom = {
            waitFor { scroll.getChildAt(0).height > scroll.height }
            scroll.scrollTo(0, scroll.getChildAt(0).bottom)
            // What a drawn frame does after a scroll; Robolectric draws no frames.
            ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged")
                .apply { isAccessible = true }.invoke(scroll.viewTreeObserver)
        }
        // The first next-page request fails: the loader hides again, a toast shows and the list
        // keeps its 3 rows.
        serving("/3/movie/popular", "{}", 500) {
            bottom()
            waitFor { list.llLoader.visibility == View.GONE }
        }
        assertEquals("Something Went Wrong!!", ShadowToast.getTextOfLatestToast())
        // Worked counts: after the failure the next scroll brings 6 rows, so the failed page was
        // asked again. The next adds 1 for 7, and one more scroll leaves 7, so paging stops at the
        // last page.
        for (count in listOf(6, 7, 7)) {
            bottom()
            waitFor { rows.adapter!!.itemCount == count && list.llLoader.visibility == View.GONE }
        }
        // page is private and read by reflection; 3 shows the extra scroll did not move it past
        // the last page.
        assertEquals(3, MovieTvListActivity::class.java.getDeclaredField("page").apply { isAccessible = true }.getInt(list))
        assertEquals("Iron Meridian", titles(rows, R.id.tvMovieName, 7)[6])
        row(rows, 6).performClick()
        assertEquals("Iron Meridian", (started(list).getSerializableExtra("movie") as Movie).title)
    }

    @Test
    fun j8_searchDialogListsByGenresAndByText() {
        val movies = home(true)
        click(movies, R.id.llSearch)
        var search = dialog() as SearchDialog
        val chips = search.findViewById<ChipCloud>(R.id.ccGenres)
        // texts reads the chip TextViews in order: the six movie genres.
        assertEquals(listOf("Action", "Adventure", "Comedy", "Drama", "Science Fiction", "Horror"), texts(chips))
        // Chips 1 and 2 are picked; their ids reach the list as one comma-joined string under
        // "genre".
        chips.getChildAt(1).performClick()
        chips.getChildAt(2).performClick()
        search.findViewById<View>(R.id.btnSearch).performClick()
        var intent = started(movies)
        assertEquals("12,35", intent.getStringExtra("genre"))
        // The list for those two genre ids holds one title.
        var list = open<MovieTvListActivity>(intent)
        assertEquals(listOf("Paper Crowns"), titles(list.rvMain, R.id.tvMovieName, 1))

        val shows = home(false)
        click(shows, R.id.llSearch)
        search = dialog() as SearchDialog
        search.findViewById<EditText>(R.id.etSearch).setText("Harbour Watch")
        // On TV the text and chip 4 go out together, with the genre as an ArrayList under "genres"
        // rather than a joined string.
        search.findViewById<ChipCloud>(R.id.ccGenres).getChildAt(4).performClick()
        search.findViewById<View>(R.id.btnSearch).performClick()
        intent = started(shows)
        assertEquals(arrayListOf("9648"), intent.getSerializableExtra("genres"))
        list = open(intent)
        row(list.rvMain, 0).performClick()
        assertEquals("Harbour Watch", (started(list).getSerializableExtra("tvshow") as TvShow).title)
        // A genre-only TV list built by hand; row 1 needs at least two rows loaded.
        list = open(Intent().putExtra("movie", "tv").putExtra("genre", "9648"))
        row(list.rvMain, 1, 2).performClick()
        assertEquals("Quiet Valley", (started(list).getSerializableExtra("tvshow") as TvShow).title)
    }

    @Test
    fun j9_movieDetailShowsEverythingAndFailsGently() {
        val detail = detail("movie", glassHarbour)
        // Genres are joined with ", " but companies with "," only; run time comes formatted as
        // RulesTest checks.
        assertEquals(listOf("The Glass Harbour", "8.1", "Adventure, Drama", "2024-03-08", "2 hr 15 mins",
            "Released", "North Pier Films,Lantern Works"),
            listOf(detail.tvMovieTitle, detail.tvMovieRating, detail.tvMovieGenre, detail.tvMovieReleasedDate,
                detail.tvMovieRunTime, detail.tvMovieStatus, detail.tvMovieProduction).map { it.text.toString() })
        assertTrue(detail.tvMovieDescription.text.startsWith("A lighthouse keeper"))
        assertEquals(listOf(2, 2), listOf(detail.rvCasts, detail.rvVideos).map { it.adapter!!.itemCount })
        assertEquals("Ada Lorne", row(detail.rvCasts, 0).findViewById<TextView>(R.id.tvCast).text)
        row(detail.rvSimilar, 0).performClick()
        assertEquals("Night Orchard", (started(detail).getSerializableExtra("movie") as Movie).title)
        // Any row of the recommended list opens a movie detail too.
        row(detail.rvRecommended, 1).performClick()
        assertTrue(started(detail).hasExtra("movie"))
        // Video rows open a vnd.youtube URI while activity checks are off.
        row(detail.rvVideos, 0).performClick()
        assertEquals("vnd.youtube:gh1trailer", started(detail).data.toString())
        // From here Robolectric throws for an intent no activity resolves. Only the http watch
        // page is made to resolve, so the second video must fall back to it for the assert to
        // pass.
        shadowOf(app).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=gh2teaser"))
        shadowOf(app.packageManager).addResolveInfoForIntent(web,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "web"; name = "Browser" } })
        row(detail.rvVideos, 1).performClick()
        assertEquals(web.data, started(detail).data)

        // An id the server fails for makes the detail screen toast and finish itself.
        val broken = open<MovieTvDetailActivity>(Intent().putExtra("movie", Movie("999", "", "Unknown", "", "", "")))
        waitFor { broken.isFinishing }
        assertEquals("Something Went Wrong!!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j10_tvDetailShowsEverythingButDatesAndRunTime() {
        val detail = detail("tvshow", harbourWatch)
        assertEquals(listOf("Harbour Watch", "Drama, Mystery", "Returning Series", "North Pier Films"),
            listOf(detail.tvMovieTitle, detail.tvMovieGenre, detail.tvMovieStatus, detail.tvMovieProduction)
                .map { it.text.toString() })
        // TV details hide the release date and run time rows, and the similar heading reads Tv
        // Shows.
        assertEquals(View.GONE, detail.llReleaseDate.visibility)
        assertEquals(View.GONE, detail.llRunTime.visibility)
        assertEquals("Similar Tv Shows", detail.tvSimilar.text)
        row(detail.rvSimilar, 0).performClick()
        assertEquals("Quiet Valley", (started(detail).getSerializableExtra("tvshow") as TvShow).title)
        // The wallpaper button passes the show's poster URLs as a list of w780 addresses.
        click(detail, R.id.btnWallpaper)
        val wallpapers = started(detail)
        assertEquals(WallpaperListActivity::class.java.name, wallpapers.component!!.className)
        assertEquals(listOf("http://image.tmdb.org/t/p/w780/hw-poster.jpg", "http://image.tmdb.org/t/p/w780/hw-poster-b.jpg"),
            wallpapers.getSerializableExtra("wallpapers"))
    }

    @Test
    fun j11_reviewsListEachReview() {
        // For Rust Planet the review button stays hidden, while Glass Harbour shows it.
        assertEquals(View.GONE, detail("movie", Movie("102", "", "Rust Planet", "", "", "")).btnReview.visibility)
        val detail = detail("movie", glassHarbour)
        click(detail, R.id.btnReview)
        val reviews = open<ReadReviewActivity>(started(detail))
        // Long titles are cut inside the heading: "The Glass Harbour" shows as "The Gla...".
        assertEquals("Reviews(The Gla...)", reviews.tvScreenTitle.text)
        val first = row(reviews.rvReview, 0, 2)
        // Author and date get prefixes; the date keeps its raw timestamp form.
        assertEquals(listOf("Written by marta_k", "on 2024-03-12T10:00:00.000Z"),
            listOf(R.id.tvAuthor, R.id.tvDate).map { first.findViewById<TextView>(it).text.toString() })
        assertTrue(row(reviews.rvReview, 1).findViewById<TextView>(R.id.tvContent).text.contains("sea scenes"))
    }

    @Test
    fun j12_wallpaperIsSetOnTheHomeScreen() {
        // With the image answered 404, pressing Home screen must show no toast at all.
        serving("/t/p/w780/gone.jpg", "", 404) {
            val early = open<SetWallpaperActivity>(Intent().putExtra("name", "Gone")
                .putExtra("wallpaper", "http://image.tmdb.org/t/p/w780/gone.jpg"))
            click(early, R.id.btnHomeScreen)
        }
        assertNull(ShadowToast.getTextOfLatestToast())
        val detail = detail("movie", glassHarbour)
        click(detail, R.id.btnWallpaper)
        val grid = open<WallpaperListActivity>(started(detail))
        assertEquals("Wallpapers(The Gla...)", grid.tvScreenTitle.text)
        row(grid.rvWallpapers, 1, 2).findViewById<View>(R.id.ivWallpaper).performClick()
        val wallpaper = open<SetWallpaperActivity>(started(grid))
        assertEquals("http://image.tmdb.org/t/p/w780/gh-poster-b.jpg", wallpaper.wallpaper)
        // The drawable has to be there first; the 404 case above shows the button does nothing
        // without a loaded image.
        waitFor { wallpaper.ivWallpaper.drawable != null }
        click(wallpaper, R.id.btnHomeScreen)
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast())
        // The shadow WallpaperManager keeps the bitmap set under the home screen flag.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM))
    }

    @Test
    fun j13_torrentSearchListsResultsOrNone() {
        val search = open<SearchActivity>()
        // An empty field only sets an error and starts nothing.
        click(search, R.id.btnSearch)
        assertEquals("Please Enter Search", search.etSearch.error)
        assertNull(shadowOf(search).nextStartedActivity)
        search.etSearch.setText("Glass Harbour")
        click(search, R.id.btnSearch)
        val results = open<SearchResultActivity>(started(search))
        assertEquals(listOf("The Glass Harbour 2024 1080p WEB", "The Glass Harbour 2024 720p"),
            titles(results.rvResult, R.id.tvTitle, 2))
        // A title with no results shows tvNoData and hides the list.
        val none = open<SearchResultActivity>(Intent().putExtra("name", "Nothing Like It"))
        waitFor { !none.loadingDialog.isShowing }
        assertEquals(View.VISIBLE, none.findViewById<View>(R.id.tvNoData).visibility)
        assertEquals(View.GONE, none.rvResult.visibility)

        // A search answered 500 gives the failure toast once loadingDialog closes.
        serving("/torrents/search/", "{}", 500) {
            val failed = open<SearchResultActivity>(Intent().putExtra("name", "Glass Harbour"))
            waitFor { !failed.loadingDialog.isShowing }
        }
        assertEquals("Something Went Wrong!!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j14_downloadSearchesTorrentsForTheTitle() {
        val detail = detail("movie", glassHarbour)
        // Download searches torrents by the movie's title.
        assertEquals(View.VISIBLE, detail.btnDownload.visibility)
        click(detail, R.id.btnDownload)
        val intent = started(detail)
        assertEquals(SearchResultActivity::class.java.name, intent.component!!.className)
        assertEquals("The Glass Harbour", intent.getStringExtra("name"))
    }

    @Test
    fun j15_torrentOptionsShareCopyOpenClose() {
        val results = open<SearchResultActivity>(Intent().putExtra("name", "Glass Harbour"))
        // Row 0 fetches its page before any dialog. A failed fetch toasts; the same click later
        // succeeds and opens the dialog once the fetch returns.
        serving("/torrents/page/", "{}", 500) {
            row(results.rvResult, 0, 2).performClick()
            waitFor { !results.loadingDialog.isShowing }
        }
        assertEquals("Something Went Wrong!!", ShadowToast.getTextOfLatestToast())
        row(results.rvResult, 0, 2).performClick()
        waitFor { dialog() is TorrentOptionDialog }
        val options = dialog() as TorrentOptionDialog
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        options.findViewById<View>(R.id.cevgCopy).performClick()
        val magnet = clipboard.primaryClip!!.getItemAt(0).text.toString()
        assertTrue(magnet.startsWith("magnet:?xt=urn:btih:"))
        assertEquals("Magnet URL Copied to Clipboard", ShadowToast.getTextOfLatestToast())
        options.findViewById<View>(R.id.cevgShare).performClick()
        // Share goes through a chooser, so the text sits in the wrapped EXTRA_INTENT. (?s) lets .*
        // span the line breaks between the magnet and the install line.
        val shared = started(results).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.matches(Regex("(?s)" + Regex.escape(magnet) + ".*Install this app.*")))
        options.findViewById<View>(R.id.cevgClose).performClick()
        assertFalse(options.isShowing)

        // Row 1 opens its dialog with no wait and copies something other than row 0's magnet.
        row(results.rvResult, 1).performClick()
        val direct = dialog() as TorrentOptionDialog
        direct.findViewById<View>(R.id.cevgCopy).performClick()
        assertNotEquals(magnet, clipboard.primaryClip!!.getItemAt(0).text.toString())
        // With activity checks on and nothing resolving the link, Download is expected to close
        // the options and show GuideDialog instead.
        shadowOf(app).checkActivities(true)
        direct.findViewById<View>(R.id.cevgDownload).performClick()
        assertFalse(direct.isShowing)
        assertTrue(dialog() is GuideDialog)
    }
}
