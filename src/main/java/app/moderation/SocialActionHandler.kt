/*
 * Implements a single Function1 that chooses one of many callback bodies by the integer kind and
 * casts the captured target and arg, plus the call argument p1, to the types that branch expects.
 * Kinds 0 to 5 work on an SQLiteConnection passed in as p1: they insert entities through a dao's
 * insertAdapter, run a bound statement and return its changed-row count, batch-write media rows,
 * or read one media row by path. Kinds 6 to 16, the private handlers for 17 to 28 and the final
 * branch react to Firestore results, clicks, ad states and picker results inside fragments and
 * dialogs. Every cast is unchecked, so the creator must pair each kind with matching target, arg
 * and p1 types, or invoke throws ClassCastException. No state is kept besides the three
 * constructor values.
 */
package app.moderation

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.Address
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import app.adapter.CategoryItemAdapter
import app.journal.SortComparator
import app.ads.AdDismissed
import app.ads.AdFailed
import app.ads.AdRewarded
import app.ads.AdShowing
import app.ads.AdState
import app.auth.LoginCompleteListener
import app.badges.BadgeDetailDialog
import app.badges.BadgesFragment
import app.binding.VideoPostDetailBinding
import app.camera.MediaType
import app.tasks.SwitchRunnable
import app.aspectratio.ContentListAdapter
import app.database.MetersPerSecondConverter
import request.LoginBinding
import app.databinding.PhotoPostDetailBinding
import app.databinding.SubscriptionDialogBinding
import app.share.MediaPickerDialog
import app.share.PlaceSearchDialogFragment
import app.events.PostClickEvent
import app.events.PurchaseRequestEvent
import app.list.ListBinding
import app.dialog.FullscreenDialogFragment
import app.map.LikesUpdateRunnable
import app.map.PostDetailFragment
import app.map.PostDetailFragment2
import app.map.SocialFeedFragment
import app.map.TagRemover
import app.model.PictureDetailsEntity
import app.model.UserLocationEntity
import app.model.UserTextEntity
import app.model.WeatherDataCurrentEntity
import app.navigation.Navigation
import app.login.ProfileTab
import app.picker.PickerTarget
import app.preview.PagerItemAdapter
import app.login.LoginFragment
import app.social.PlaceSearchRequestEvent
import app.social.SearchUserDialog
import app.login.SocialProfileFragment
import app.social.UserSearchRequestEvent
import app.social.explore.CategoryItem
import app.social.explore.ExploreFragment
import app.social.explore.ImagePostViewHolder
import app.social.explore.PostLoadedCallback
import app.social.explore.TaskSuccessListener
import app.tags.TagsHolder
import app.map.DeferredViewUpdate
import app.ui.AppDialogFragmentHolder
import app.ui.CameraFragment4
import app.ui.EditorFragment
import app.ui.MergeRequest
import app.ui.TakePictureEvent
import app.ui.ToolsEntry
import app.widget.TagChip
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.util.UUID
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.features.social.model.BadgeData
import mobi.cylerix.photoweather.features.social.model.CategoryPost
import mobi.cylerix.photoweather.features.social.model.SocialCategory
import mobi.cylerix.photoweather.features.social.model.SocialPost
import mobi.cylerix.photoweather.features.social.model.SocialUser
import app.wrapper.EventBus
import pub.devrel.easypermissions.EasyPermissions

// Shared callback: [kind] selects the action, [target] and [arg] are its captured values.
class SocialActionHandler(
    val kind: Int,
    val target: Any?,
    val arg: Any?,
) : Function1<Any?, Any?>
{
  /**
   * Builds the kind 3 handler, the media lookup by path: the path becomes arg, which that branch
   * binds, and the dao becomes target.
   */
  constructor(
      path: String, dao: OpusEncoder)
      : this(3, dao, path)


  /**
   * Returns Unit for the write and UI branches, the changed-row count for kind 1 and the loaded
   * entity or null for kind 3. Kinds 8 and 10 yield whatever submitList returns.
   */
  override fun invoke(p1: Any?): Any? = when (kind) {
    0 -> {
      // The connection comes from the caller at invoke time, so this branch opens nothing itself
      // and only inserts the one PictureDetailsEntity held in arg.
      val connection = p1 as SQLiteConnection
      val encoder = target as OpusEncoder
      encoder.insertAdapter.insert(connection, arg as PictureDetailsEntity)
      Unit
    }

    1 -> {
      // target holds SQL text with one placeholder per id, and arg holds the ids in the order they
      // fill those placeholders.
      val ids = arg as List<String>
      val connection = p1 as SQLiteConnection
      val sql = target as String
      val sqliteStmt = connection.prepare(sql)

      try {
        ids.forEachIndexed { index, id ->
          val parameterIndex = index + 1
          sqliteStmt.bindText(parameterIndex, id)
        }

        // Execute the query
        sqliteStmt.step()

        // Retrieve the number of changed rows
        val changes = getTotalChangedRows(connection)
        // The count is read after step, so it reflects this statement and becomes the value invoke
        // returns.
        changes
      } finally {
        // Runs even when binding or stepping throws, so the prepared statement is always released.
        // The exception still propagates.
        sqliteStmt.close()
      }
    }

    2 -> {
      // A null list skips the whole write and the branch returns Unit. Null items inside a
      // non-null list are skipped one by one below.
      val list = arg as List<PictureDetailsEntity?>?
      val connection = p1 as SQLiteConnection
      val encoder = target as OpusEncoder
      val adapter = encoder.insertAdapter
      val entities = list
      if (entities != null) {
        // The column list and the 32 placeholders must stay in the order adapter.bind fills them.
        // OR REPLACE makes a row that conflicts on a unique key overwrite the stored row instead
        // of failing.
        val sqliteStmt =
            connection.prepare("INSERT OR REPLACE INTO `media_details` (`path`,`width`,`height`,`overlay_id`,`collection_id`,`latitude`,`longitude`,`timestamp`,`displayTemperature`,`places`,`posts`,`originalImageUri`,`mime_type`,`customDate`,`customLocation`,`apparentTemperature`,`humidity`,`icon`,`localTime`,`precip`,`pressure`,`summary`,`sunriseTime`,`sunsetTime`,`temperature`,`temperatureHigh`,`temperatureLow`,`uvIndex`,`windDirection`,`windGust`,`windSpeed`,`weather_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
        // use closes the statement after the loop, including when a bind or step throws partway,
        // so earlier items stay written on this connection.
        sqliteStmt.use { __entityCursor ->
          entities.forEach { item ->
            if (item != null) {
              // Every item is bound into the same prepared statement, so SQL text is compiled once
              // for the whole list.
              adapter.bind(__entityCursor, item)
              sqliteStmt.step()
              // reset returns the statement to its start so it can be stepped again with the next
              // item's bindings.
              sqliteStmt.reset()
            }
          }
        }
      }
      Unit
    }

    3 -> {
      val uri = arg as String
      val connection = p1 as SQLiteConnection
      // LIMIT 1 means at most one row is read. A missing path gives a null result rather than an
      // exception.
      val sqliteStmt = connection.prepare("SELECT * FROM media_details WHERE path = ? LIMIT 1")
      try {
        val _bindIndex = 1
        var _result: PictureDetailsEntity?
        sqliteStmt.bindText(_bindIndex, uri)
        // Column positions are looked up by name once, before stepping. getColumnIndexOrThrow
        // fails fast if the result set lacks a column the entity needs.
        val _columnIndexOfPath = getColumnIndexOrThrow(sqliteStmt, "path")
        val _columnIndexOfWidth = getColumnIndexOrThrow(sqliteStmt, "width")
        val _columnIndexOfHeight = getColumnIndexOrThrow(sqliteStmt, "height")
        val _columnIndexOfOverlayId = getColumnIndexOrThrow(sqliteStmt, "overlay_id")
        val _columnIndexOfCollectionId = getColumnIndexOrThrow(sqliteStmt, "collection_id")
        val _columnIndexOfLatitude = getColumnIndexOrThrow(sqliteStmt, "latitude")
        val _columnIndexOfLongitude = getColumnIndexOrThrow(sqliteStmt, "longitude")
        val _columnIndexOfDateTimeMS = getColumnIndexOrThrow(sqliteStmt, "timestamp")
        val _columnIndexOfDisplayTemperature = getColumnIndexOrThrow(sqliteStmt, "displayTemperature")
        val _columnIndexOfPlaces = getColumnIndexOrThrow(sqliteStmt, "places")
        val _columnIndexOfPosts = getColumnIndexOrThrow(sqliteStmt, "posts")
        val _columnIndexOfOriginalImageUri = getColumnIndexOrThrow(sqliteStmt, "originalImageUri")
        val _columnIndexOfMimeType = getColumnIndexOrThrow(sqliteStmt, "mime_type")
        val _columnIndexOfCustomDate = getColumnIndexOrThrow(sqliteStmt, "customDate")
        val _columnIndexOfCustomLocation = getColumnIndexOrThrow(sqliteStmt, "customLocation")
        val _columnIndexOfApparentTemperature = getColumnIndexOrThrow(sqliteStmt, "apparentTemperature")
        val _columnIndexOfHumidity = getColumnIndexOrThrow(sqliteStmt, "humidity")
        val _columnIndexOfIcon = getColumnIndexOrThrow(sqliteStmt, "icon")
        val _columnIndexOfLocalTime = getColumnIndexOrThrow(sqliteStmt, "localTime")
        val _columnIndexOfPrecip = getColumnIndexOrThrow(sqliteStmt, "precip")
        val _columnIndexOfPressure = getColumnIndexOrThrow(sqliteStmt, "pressure")
        val _columnIndexOfSummary = getColumnIndexOrThrow(sqliteStmt, "summary")
        val _columnIndexOfSunriseTime = getColumnIndexOrThrow(sqliteStmt, "sunriseTime")
        val _columnIndexOfSunsetTime = getColumnIndexOrThrow(sqliteStmt, "sunsetTime")
        val _columnIndexOfTemperature = getColumnIndexOrThrow(sqliteStmt, "temperature")
        val _columnIndexOfTemperatureHigh = getColumnIndexOrThrow(sqliteStmt, "temperatureHigh")
        val _columnIndexOfTemperatureLow = getColumnIndexOrThrow(sqliteStmt, "temperatureLow")
        val _columnIndexOfUvIndex = getColumnIndexOrThrow(sqliteStmt, "uvIndex")
        val _columnIndexOfWindDirection = getColumnIndexOrThrow(sqliteStmt, "windDirection")
        val _columnIndexOfWindGust = getColumnIndexOrThrow(sqliteStmt, "windGust")
        val _columnIndexOfWindSpeed = getColumnIndexOrThrow(sqliteStmt, "windSpeed")
        val _columnIndexOfWeatherId = getColumnIndexOrThrow(sqliteStmt, "weather_id")
        // step returns false when no row matched, which leads to the null result in the else
        // branch.
        if (sqliteStmt.step()) {
          var _tmp: String
          _tmp = sqliteStmt.getText(_columnIndexOfPath)
          var _tmpWidth: Int
          val _tmp_2: Long
          _tmp_2 = sqliteStmt.getLong(_columnIndexOfWidth)
          // Integer columns arrive as Long and are narrowed with toInt, which keeps only the low
          // 32 bits. For example, 4294967296 (2^32) becomes 0.
          _tmpWidth = _tmp_2.toInt()
          var _tmpHeight: Int
          val _tmp_3: Long
          _tmp_3 = sqliteStmt.getLong(_columnIndexOfHeight)
          _tmpHeight = _tmp_3.toInt()
          var _tmpOverlayId: String?
          if (sqliteStmt.isNull(_columnIndexOfOverlayId)) {
            _tmpOverlayId = null
          } else {
            _tmpOverlayId = sqliteStmt.getText(_columnIndexOfOverlayId)
          }
          var _tmpCollectionId: String?
          if (sqliteStmt.isNull(_columnIndexOfCollectionId)) {
            _tmpCollectionId = null
          } else {
            _tmpCollectionId = sqliteStmt.getText(_columnIndexOfCollectionId)
          }
          var _tmpLatitude: Double
          _tmpLatitude = sqliteStmt.getDouble(_columnIndexOfLatitude)
          var _tmpLongitude: Double
          _tmpLongitude = sqliteStmt.getDouble(_columnIndexOfLongitude)
          var _tmpDateTimeMS: java.util.Date
          val _tmp_4: Long?
          if (sqliteStmt.isNull(_columnIndexOfDateTimeMS)) {
            _tmp_4 = null
          } else {
            _tmp_4 = sqliteStmt.getLong(_columnIndexOfDateTimeMS)
          }
          // A NULL timestamp column aborts the lookup with IllegalStateException, because the
          // entity's date is not nullable.
          _tmpDateTimeMS = _tmp_4?.let { java.util.Date(it) }
              ?: error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          var _tmpDisplayTemperature: Int?
          if (sqliteStmt.isNull(_columnIndexOfDisplayTemperature)) {
            _tmpDisplayTemperature = null
          } else {
            val _tmp_5: Long
            _tmp_5 = sqliteStmt.getLong(_columnIndexOfDisplayTemperature)
            _tmpDisplayTemperature = _tmp_5.toInt()
          }
          var _tmpPlaces: MutableList<String>
          val _tmp_6: String?
          _tmp_6 = sqliteStmt.getText(_columnIndexOfPlaces)
          // The places text is turned into a list by MetersPerSecondConverter.parseList. A null
          // result throws, so the column must always hold parseable text.
          _tmpPlaces = MetersPerSecondConverter.parseList(_tmp_6)
              ?: error("Expected NON-NULL 'kotlin.collections.MutableList<kotlin.String>', but it was NULL.")
          var _tmpPosts: MutableList<String>
          val _tmp_7: String?
          _tmp_7 = sqliteStmt.getText(_columnIndexOfPosts)
          _tmpPosts = MetersPerSecondConverter.parseList(_tmp_7)
              ?: error("Expected NON-NULL 'kotlin.collections.MutableList<kotlin.String>', but it was NULL.")
          var _tmpOriginalImageUri: String?
          if (sqliteStmt.isNull(_columnIndexOfOriginalImageUri)) {
            _tmpOriginalImageUri = null
          } else {
            _tmpOriginalImageUri = sqliteStmt.getText(_columnIndexOfOriginalImageUri)
          }
          var _tmpMimeType: String?
          if (sqliteStmt.isNull(_columnIndexOfMimeType)) {
            _tmpMimeType = null
          } else {
            _tmpMimeType = sqliteStmt.getText(_columnIndexOfMimeType)
          }
          var _tmpCustomDate: Boolean
          val _tmp_8: Int
          _tmp_8 = sqliteStmt.getLong(_columnIndexOfCustomDate).toInt()
          // Booleans are stored as integers: 0 reads as false and any other value, such as 1 or 2,
          // reads as true.
          _tmpCustomDate = _tmp_8 != 0
          var _tmpCustomLocation: Boolean
          val _tmp_9: Int
          _tmp_9 = sqliteStmt.getLong(_columnIndexOfCustomLocation).toInt()
          _tmpCustomLocation = _tmp_9 != 0
          // The embedded weather object is null only when all 17 weather columns are NULL. If any
          // one is set, for example only humidity = 40, an object is built and the other nullable
          // fields stay null.
          var _tmpWeatherDetails: WeatherDataCurrentEntity?
          if (sqliteStmt.isNull(_columnIndexOfApparentTemperature) &&
              sqliteStmt.isNull(_columnIndexOfHumidity) &&
              sqliteStmt.isNull(_columnIndexOfIcon) &&
              sqliteStmt.isNull(_columnIndexOfLocalTime) &&
              sqliteStmt.isNull(_columnIndexOfPrecip) &&
              sqliteStmt.isNull(_columnIndexOfPressure) &&
              sqliteStmt.isNull(_columnIndexOfSummary) &&
              sqliteStmt.isNull(_columnIndexOfSunriseTime) &&
              sqliteStmt.isNull(_columnIndexOfSunsetTime) &&
              sqliteStmt.isNull(_columnIndexOfTemperature) &&
              sqliteStmt.isNull(_columnIndexOfTemperatureHigh) &&
              sqliteStmt.isNull(_columnIndexOfTemperatureLow) &&
              sqliteStmt.isNull(_columnIndexOfUvIndex) &&
              sqliteStmt.isNull(_columnIndexOfWindDirection) &&
              sqliteStmt.isNull(_columnIndexOfWindGust) &&
              sqliteStmt.isNull(_columnIndexOfWindSpeed) &&
              sqliteStmt.isNull(_columnIndexOfWeatherId)) {
            _tmpWeatherDetails = null
          } else {
            val _tmpApparentTemperature_1: Int?
            if (sqliteStmt.isNull(_columnIndexOfApparentTemperature)) {
              _tmpApparentTemperature_1 = null
            } else {
              val _tmp_10: Long
              _tmp_10 = sqliteStmt.getLong(_columnIndexOfApparentTemperature)
              _tmpApparentTemperature_1 = _tmp_10.toInt()
            }
            val _tmpHumidity: Int?
            if (sqliteStmt.isNull(_columnIndexOfHumidity)) {
              _tmpHumidity = null
            } else {
              val _tmp_11: Long
              _tmp_11 = sqliteStmt.getLong(_columnIndexOfHumidity)
              _tmpHumidity = _tmp_11.toInt()
            }
            var _tmpIcon: String
            // Inside the embedded group, icon, summary and weather_id are read as non-null values,
            // while the other fields keep their own null checks.
            _tmpIcon = sqliteStmt.getText(_columnIndexOfIcon)
            val _tmpLocalTime: Long?
            _tmpLocalTime = if (sqliteStmt.isNull(_columnIndexOfLocalTime)) null else sqliteStmt.getLong(_columnIndexOfLocalTime)
            val _tmpPrecip: Int?
            if (sqliteStmt.isNull(_columnIndexOfPrecip)) {
              _tmpPrecip = null
            } else {
              val _tmp_12: Long
              _tmp_12 = sqliteStmt.getLong(_columnIndexOfPrecip)
              _tmpPrecip = _tmp_12.toInt()
            }
            val _tmpPressure: Int?
            if (sqliteStmt.isNull(_columnIndexOfPressure)) {
              _tmpPressure = null
            } else {
              val _tmp_13: Long
              _tmp_13 = sqliteStmt.getLong(_columnIndexOfPressure)
              _tmpPressure = _tmp_13.toInt()
            }
            var _tmpSummary: String
            _tmpSummary = sqliteStmt.getText(_columnIndexOfSummary)
            val _tmpSunriseTime: Long?
            _tmpSunriseTime = if (sqliteStmt.isNull(_columnIndexOfSunriseTime)) null else sqliteStmt.getLong(_columnIndexOfSunriseTime)
            val _tmpSunsetTime: Long?
            _tmpSunsetTime = if (sqliteStmt.isNull(_columnIndexOfSunsetTime)) null else sqliteStmt.getLong(_columnIndexOfSunsetTime)
            val _tmpTemperature: Int?
            if (sqliteStmt.isNull(_columnIndexOfTemperature)) {
              _tmpTemperature = null
            } else {
              val _tmp_14: Long
              _tmp_14 = sqliteStmt.getLong(_columnIndexOfTemperature)
              _tmpTemperature = _tmp_14.toInt()
            }
            val _tmpTemperatureHigh: Int?
            if (sqliteStmt.isNull(_columnIndexOfTemperatureHigh)) {
              _tmpTemperatureHigh = null
            } else {
              val _tmp_15: Long
              _tmp_15 = sqliteStmt.getLong(_columnIndexOfTemperatureHigh)
              _tmpTemperatureHigh = _tmp_15.toInt()
            }
            val _tmpTemperatureLow: Int?
            if (sqliteStmt.isNull(_columnIndexOfTemperatureLow)) {
              _tmpTemperatureLow = null
            } else {
              val _tmp_16: Long
              _tmp_16 = sqliteStmt.getLong(_columnIndexOfTemperatureLow)
              _tmpTemperatureLow = _tmp_16.toInt()
            }
            val _tmpUvIndex: Int?
            if (sqliteStmt.isNull(_columnIndexOfUvIndex)) {
              _tmpUvIndex = null
            } else {
              val _tmp_17: Long
              _tmp_17 = sqliteStmt.getLong(_columnIndexOfUvIndex)
              _tmpUvIndex = _tmp_17.toInt()
            }
            val _tmpWindDirection: Int?
            if (sqliteStmt.isNull(_columnIndexOfWindDirection)) {
              _tmpWindDirection = null
            } else {
              val _tmp_18: Long
              _tmp_18 = sqliteStmt.getLong(_columnIndexOfWindDirection)
              _tmpWindDirection = _tmp_18.toInt()
            }
            val _tmpWindGust: Int?
            if (sqliteStmt.isNull(_columnIndexOfWindGust)) {
              _tmpWindGust = null
            } else {
              val _tmp_19: Long
              _tmp_19 = sqliteStmt.getLong(_columnIndexOfWindGust)
              _tmpWindGust = _tmp_19.toInt()
            }
            val _tmpWindSpeed: Int?
            if (sqliteStmt.isNull(_columnIndexOfWindSpeed)) {
              _tmpWindSpeed = null
            } else {
              val _tmp_20: Long
              _tmp_20 = sqliteStmt.getLong(_columnIndexOfWindSpeed)
              _tmpWindSpeed = _tmp_20.toInt()
            }
            var _tmpWeatherId: Int
            val _tmp_21: Long
            _tmp_21 = sqliteStmt.getLong(_columnIndexOfWeatherId)
            _tmpWeatherId = _tmp_21.toInt()
            // Arguments are positional and must follow WeatherDataCurrentEntity's parameter order,
            // not the column order of the query.
            _tmpWeatherDetails = WeatherDataCurrentEntity(_tmpApparentTemperature_1,_tmpHumidity,_tmpIcon,_tmpLocalTime,_tmpPrecip,_tmpPressure,_tmpSummary,_tmpSunriseTime,_tmpSunsetTime,_tmpTemperature,_tmpTemperatureHigh,_tmpTemperatureLow,_tmpUvIndex,_tmpWindDirection,_tmpWindGust,_tmpWindSpeed,_tmpWeatherId)
          }
          // The weather object is passed between posts and originalImageUri, matching the
          // constructor's order rather than the table's column order.
          _result = PictureDetailsEntity(_tmp,_tmpWidth,_tmpHeight,_tmpOverlayId,_tmpCollectionId,_tmpLatitude,_tmpLongitude,_tmpDateTimeMS,_tmpDisplayTemperature,_tmpPlaces,_tmpPosts,_tmpWeatherDetails,_tmpOriginalImageUri,_tmpMimeType,_tmpCustomDate,_tmpCustomLocation)
        } else {
          _result = null
        }
        _result
      } finally {
        sqliteStmt.close()
      }
    }

    // Kinds 4 and 5 mirror kind 0 for user locations and user texts, each through its own dao's
    // insertAdapter on the caller's connection.
    4 -> {
      val connection = p1 as SQLiteConnection

      val encoder = target as UserLocationDao
      encoder.insertAdapter.insert(connection, arg as UserLocationEntity)
      Unit
    }

    5 -> {
      val connection = p1 as SQLiteConnection

      val encoder = target as UserTextDao
      encoder.insertAdapter.insert(connection, arg as UserTextEntity)
      Unit
    }

    6 -> {
      // Kind 6 posts a new comment on the fragment's post for the signed-in user given as arg.
      val thiz = target as PostDetailFragment

      val currentUser = arg as SocialUser
      // Only the owner may comment on a private post
      if (!thiz.post.private || thiz.post.userId == currentUser.id) {
        // The UUID without hyphens (32 hex characters) serves both as the stored "id" field and as
        // the document key written below, so the two always match.
        val commentId = UUID.randomUUID().toString().replace("-", "")
        val commentText = thiz.binding?.editText?.text.toString()

        // The keys are the field names of the stored comment. likes starts as an empty map and
        // timestamp uses the device clock in milliseconds.
        val comment = mutableMapOf<String, Any?>(
            Pair("id", commentId),
            Pair("postId", thiz.post.id),
            Pair("postUserId", thiz.post.userId),
            Pair("commentUserId", currentUser.id),
            Pair(
                "userName",
                currentUser.displayName
            ),
            Pair(
                "userPhotoUrl", currentUser.photoUrl
            ),
            Pair(
                "comment", commentText
            ),
            Pair(
                "timestamp", System.currentTimeMillis()
            ),
            Pair(
                "likes", emptyMap<Any, Any>()
            ),
            Pair("isPremium", currentUser.isPremium),
            Pair(
                "premiumExpirationTimestamp",
                currentUser.premiumExpirationTimestamp
            )
        )

        // If the comment is annotated
        val annotation = thiz.annotatedComment
        if (annotation != null) {
          // Add the annotatedText info to the comment data
          comment["annotatedCommentId"] = annotation.commentId
          comment["annotatedUserId"] = annotation.userId
          comment["annotatedUserName"] = annotation.userName

          // Remove the annotatedName part from the comment text
          val hasNamePrefix = commentText.startsWith(annotation.userName) ||
              commentText.startsWith(annotation.userName, 1)
          val finalCommentText = (if (hasNamePrefix) {
            commentText.drop(annotation.userName.length + 1)
          } else {
            commentText
          }).trim()
          comment["comment"] = finalCommentText

          // Delete the annotatedText from the comment reference
          thiz.annotatedComment = null
        }

        // Add the comment to the comment collection
        com.bumptech.glide.c_2.j().document(commentId)
            .set(
                comment)

        // Track the database write
        thiz.context?.let { ctx ->
          com.bumptech.glide.c_2.v(
              ctx,
              "social_db_write_comment_new",
              Source.DEFAULT,
              1
          )
        }

        // The count is updated locally: 4 becomes 5 and the label shows "5". The else branch
        // covers a count that is still zero or less, showing an empty label and the other icon.
        thiz.post.commentsCount = thiz.post.commentsCount + 1
        if (thiz.post.commentsCount > 0L) {
          thiz.binding?.tvCommentsCount?.text = "${thiz.post.commentsCount}"
          thiz.binding?.ivComments?.setImageResource(2131231404)
        } else {
          thiz.binding?.tvCommentsCount?.text = ""
          thiz.binding?.ivComments?.setImageResource(2131231403)
        }

        thiz.binding?.tvCommentsCount?.text =
            if (thiz.post.commentsCount > 0L) "${thiz.post.commentsCount}" else ""
        // updateCommentsCount receives the new total and whether tab 0 is selected.
        val isFirstTab = thiz.selectedTab == 0
        thiz.updateCommentsCount(
            thiz.post.commentsCount, isFirstTab
        )

        // Clear the input
        thiz.binding?.editText?.setText("")

        // Hide the keyboard
        thiz.view?.rootView?.let {
          // Runs only while the fragment has a view, so requireContext is reached only in that
          // state. The keyboard is hidden using the root view's window token.
          val inputMethodManager =
              thiz.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)
                      as InputMethodManager
              inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
        }

        // DeferredViewUpdate runs 500 ms later. Nothing is posted when binding or
        // nestedScrollParent is null.
        thiz.binding?.nestedScrollParent?.postDelayed(
            DeferredViewUpdate(
                thiz,2), 500L
        )

        // Set the result for the post
        val result = Bundle()
        result.putParcelable("post", thiz.post)
        val position =
            thiz.arguments?.getInt("listPosition", -1) ?: -1
        if (position >= 0) {
          result.putInt("listPosition", position)
        }
        thiz.resultData = result
        thiz.resultCode = 321
        // The event is logged only when a "firebase" provider exists, and carries no parameters.
        thiz.analyticsCenter.analyticsProvider("firebase")
            ?.logEvent(null, "social_comment_add")
      }
      Unit
    }

    7 -> {
      // toObject gives null for a missing document, in which case nothing happens.
      val socialUser = (p1 as DocumentSnapshot).toObject(SocialUser::class.java)
      if (socialUser != null) {
        val thiz = target as PostDetailFragment
        // isAdded and !isStateSaved guard the navigation, because a fragment transaction after
        // state is saved throws IllegalStateException.
        if (thiz.isAdded && !thiz.isStateSaved) {
          thiz.navigation.openUserProfile(
              socialUser,
              arg as ProfileTab, true,
              thiz.viewModel.feedType
          )
        }
      }
      Unit
    }

    8 -> {
      val newComments = p1 as ArrayList<String>
      val thiz = target as PostDetailFragment
      val binding = arg as VideoPostDetailBinding

      // The runnable passed to submitList runs once the new list has been committed to the
      // adapter. Kind 10 does the same for the photo detail fragment.
      thiz.likesAdapter.submitList(
          newComments,
          LikesUpdateRunnable(
              thiz, binding
          )
      )
    }

    9 -> {
      val player = target as q3.A_2
      player.W()
      val playbackState = player.X.e
      val binding = arg as VideoPostDetailBinding

      val ivPlay =
          binding.ivPlay
      // ivPlay becomes visible only on the path where the value read is 3, the flag l is true and
      // n is 0, which calls T(1, false). Every other path calls T(1, true) and hides ivPlay.
      if (playbackState == 3) {
        player.W()
        if (player.X.l) {
          player.W()
          if (player.X.n == 0) {
            player.W()
            player.T(1, false)
            ivPlay.visibility = View.VISIBLE
          } else {
            player.W()
            player.T(1, true)
            ivPlay.visibility = View.GONE
          }
        } else {
          player.W()
          player.T(1, true)
          ivPlay.visibility = View.GONE
        }
      } else {
        player.W()
        player.T(1, true)
        ivPlay.visibility = View.GONE
      }
      Unit
    }

    10 -> {
      val newComments = p1 as ArrayList<String>
      val thiz = target as PostDetailFragment2
      val binding = arg as PhotoPostDetailBinding

      thiz.likesAdapter.submitList(
          newComments,
          SwitchRunnable(
              10, thiz, binding
          )
      )
    }

    11 -> {
      val socialUser = (p1 as DocumentSnapshot).toObject(SocialUser::class.java)
      if (socialUser != null) {
        val thiz = target as PostDetailFragment2
        if (thiz.isAdded && !thiz.isStateSaved) {
          thiz.navigation.openUserProfile(
              socialUser,
              arg as ProfileTab, true,
              thiz.viewModel.feedType
          )
        }
        // Unlike kind 7, the dialog is dismissed whenever a user was loaded, even when the
        // navigation guard skipped opening the profile.
        thiz.dismiss()
      }
      Unit
    }

    /**
     * Adds a chip view to a ChipGroup with the specified tag text.
     */
    12 -> {
      val tag = p1 as TagChip
      val thiz = target as FullscreenDialogFragment
      // requireContext throws if the dialog is not attached when a tag arrives.
      val context = thiz.requireContext()
      val holder = arg as TagsHolder
      // Only the text is copied from the emitted chip. The new chip's close icon is wired to
      // TagRemover over the same holder.
      val addedTag = TagChip(context).apply {
        text = tag.text
        setCloseIcon(2131231377, TagRemover(holder, 1))
      }
      holder.chipGroup.addView(addedTag)
      Unit
    }

    13 -> {
      // A null post is ignored, and no analytics are logged.
      val post = p1 as SocialPost?
      if (post != null) {
        val thiz = target as SocialFeedFragment
        val event = arg as PostClickEvent
        if (thiz.isAdded && !thiz.isStateSaved) {
          val position = event.position
          // Video posts open PostDetailFragment and all others open PostDetailFragment2. Both
          // receive the request code 5432 and the clicked position.
          if (post.isVideo) {
            PostDetailFragment.Companion.newInstance(5432, post, position)
                .show(thiz.parentFragmentManager, PostDetailFragment::class.java.name)
          } else {
            PostDetailFragment2.Companion.newInstance(
                5432, post, position,
            ).show(
                thiz.parentFragmentManager,
                PostDetailFragment2::class.java.name
            )
          }
          val fragment = thiz.viewModel
          val analytics = fragment.analyticsCenter.analyticsProvider("firebase")
          if (analytics != null) {
            // Each feed type ordinal maps to its own event name, and only ordinal 2 adds the
            // category id. An ordinal above 3 throws NoWhenBranchMatchedException.
            when (fragment.feedType.ordinal) {
              0 -> analytics.logEvent(null, "social_home_list_item_click")
              1 -> analytics.logEvent(null, "social_profile_list_item_click")
              2 -> analytics.logEvent(
                  Bundle().apply {
                    putString("categoryId", fragment.category?.id)
                  },
                  "social_explore_category_list_item_click"
              )

              3 -> analytics.logEvent(null, "social_explore_search_list_item_click")
              else -> throw NoWhenBranchMatchedException()
            }
          }
        }
      }
      Unit
    }

    14 -> {
      val pack = p1 as BadgeData
      val thiz = target as BadgesFragment
      val event = arg as Context
      if (thiz.isAdded) {
        val wsAppPackage =
            thiz.getString(2131952540)
        val ppAppPackage = thiz.getString(2131952539)
        // A "WS" badge whose configured package string differs from the literal opens a link for
        // that package, and "PP" is handled the same way. Every other case, including any other
        // targetApp value, shows the badge detail dialog.
        val isWhAProduct = pack.targetApp == "WS"
        if (isWhAProduct && "com.example.sampleapp" != wsAppPackage) {
          thiz.openLink(
              event, 2131951974, wsAppPackage)
        } else if (pack.targetApp == "PP" && "com.example.sampleapp" != ppAppPackage) {
          thiz.openLink(
              event, 2131951973, ppAppPackage)
        } else {
          BadgeDetailDialog.Companion.newInstance(thiz.socialUser, pack.id, false)
              .show(thiz.parentFragmentManager, BadgeDetailDialog::class.java.name)
        }
      }
      Unit
    }

    15 -> {
      // The event is posted before any check, so subscribers receive it in any capture mode and
      // without camera permission.
      EventBus.getDefault().post(
          TakePictureEvent())
      val thiz = target as CameraFragment4
      // The extra step on arg runs only in photo mode with CAMERA granted.
      if (thiz.cameraState.captureMode.value == MediaType.Photo) {
        if (EasyPermissions.hasPermissions(
                thiz.requireContext(),
                Manifest.permission.CAMERA
            )) {
          val recorder =
              arg as com.google.firebase.messaging.s_2
          recorder.a.isClickable = false
        }
      }
      Unit
    }

    16 -> {
      val thiz = target as CameraFragment4
      // When a rationale should be shown, EasyPermissions asks again with request code 112.
      // Otherwise the branch uses arg as Context and sets an OK button with no listener.
      if (thiz.shouldShowRequestPermissionRationale(
              Manifest.permission.ACCESS_FINE_LOCATION
          )) {
        EasyPermissions.requestPermissions(
            thiz,
            thiz.getString(2131952554),
            112,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
      } else {
        val context = arg as Context
        val builder = m.j_2(context)
        builder.c(2131951959)
        builder.setPositiveButton(android.R.string.ok, null)
            .k()
      }
      Unit
    }

    // Kinds 17 to 28 hand p1 to private handlers that read the same target and arg. Every kind not
    // listed, including negatives and values above 28, falls through to the address branch.
    17 -> this.onEnterToolsClicked(p1)
    18 -> this.onAdStateChanged(p1)
    19 -> this.onPurchaseClicked(p1)
    20 -> this.onImagesLoaded(p1)
    21 -> this.onImageUriPicked(p1)
    22 -> this.onPlacePicked(p1)
    23 -> this.onUserSelected(p1)
    24 -> this.onImageUploadClicked(p1)
    25 -> this.onGoogleSignInClicked(p1)
    26 -> this.onCategoryPostClicked(p1)
    27 -> this.onCategoryPostsLoaded(p1)
    28 -> this.onSocialUserPicked(p1)
    else -> {
      val address = p1 as Address
      val thiz = target as PlaceSearchRequestEvent
      // The search's result callback runs first, even if the navigation below is skipped.
      thiz.onResultClick?.invoke()
      val fragment = arg as ExploreFragment
      val fragmentManager = fragment.navigation.fragmentManager
      // A destroyed FragmentManager would throw on beginTransaction, so no navigation happens in
      // that state.
      if (!fragmentManager.isDestroyed) {
        val transaction = fragmentManager.beginTransaction()
        // The overlay is removed in the same transaction that replaces the root container, so both
        // changes land together. The back stack entry is named "address", and commit runs the
        // transaction asynchronously.
        fragmentManager.findFragmentById(R.id.overlay_container)
            ?.let(transaction::remove)
        transaction.replace(
            R.id.root_container,
            SocialFeedFragment().apply {
              arguments = Bundle().apply {
                putParcelable("address", address)
              }
            },
            SocialFeedFragment::class.java.name
        ).addToBackStack("address").commit()
      }
      Unit
    }
  }

  /**
   * Logs entering the tools, then opens them through the Navigation in arg with the fragment's
   * toolsEnabled flag.
   */
  private fun onEnterToolsClicked(event: Any?) {
    val thiz = target as ToolsEntry

    val analytics = thiz.analyticsCenter.analyticsProvider("firebase")
    analytics?.logEvent(null, "enter_tools")
    val navigation = arg as Navigation
    navigation.openTools(thiz.toolsEnabled)
  }

  private fun onAdStateChanged(event: Any?) {
    val state = event as AdState
    val thiz = target as EditorFragment
    val args = arg

    // Dismissed and failed ads both rebind the post, and a showing ad hides the progress dialog.
    // Only a rewarded ad reads arg as MergeRequest, so other states need no merge request. Any
    // other AdState subtype throws NoWhenBranchMatchedException.
    when (state) {
      AdDismissed -> thiz.bindPost()
      AdFailed -> thiz.bindPost()
      AdShowing -> thiz.hideProgressDialog()
      AdRewarded -> {
        thiz.bindPost()
        thiz.editorViewModel.visible = true
        thiz.processMerge((args as MergeRequest).type)
      }

      else -> throw NoWhenBranchMatchedException()
    }
  }

  private fun onPurchaseClicked(event: Any?) {
    val isChecked = (target as SubscriptionDialogBinding).yearlySwitch.isChecked
    val thiz = arg as AppDialogFragmentHolder
    // A checked yearly switch picks the yearly SKU, otherwise the monthly one. If the chosen plan
    // is null, the posted event carries a null SKU.
    val skuDetails = if (isChecked) {
      thiz.yearly?.sku
    } else {
      thiz.monthly?.sku
    }
    EventBus.getDefault()
        .post(PurchaseRequestEvent(skuDetails))

    val props = Bundle().apply {
      putString("from", "subscription_dialog")
    }
    thiz.analyticsCenter
        .analyticsProvider("firebase")?.logEvent(
            props,
            "initiate_purchase_flow"
        )
    // Dismissed only after the purchase event is posted and logged, since both read from the
    // holder.
    thiz.dismiss()
  }

  private fun onImagesLoaded(event: Any?) {
    val binding = target as ListBinding
    val thiz = arg
    val imagesList = event as List<Bitmap>?

    if (imagesList != null) {
      binding.recycler.adapter = PagerItemAdapter(imagesList, 0)
    } else {
      val bitmapList = listOf(thiz as Bitmap)
      binding.recycler.adapter = PagerItemAdapter(bitmapList, 0)
    }
  }

  private fun onImageUriPicked(event: Any?) {
    val uri = event as Uri
    val thiz = target as MediaPickerDialog
    val callback = arg as PickerTarget

    // The picked Uri is forwarded unchanged to returnResult, together with the PickerTarget from
    // arg.
    thiz.returnResult(
        callback, uri
    )
  }

  private fun onPlacePicked(event: Any?) {
    val address = event as Address
    val thiz = target as PlaceSearchRequestEvent

    thiz.onResultClick?.invoke()
    // The result carries the picked address both as a LatLng built from its latitude and longitude
    // and as the full Address.
    val resultData = Bundle().apply {
      putParcelable("latLng", LatLng(address.latitude, address.longitude))
      putParcelable("address", address)
    }
    val dialog = arg as PlaceSearchDialogFragment
    dialog.setResult(
        Activity.RESULT_OK,
        resultData
    )
    com.facebook.appevents.g_2.a0(resultData, dialog, "PlacePickerRequestKey")
    // The dialog is dismissed last, after the callback has run and the result has been set.
    dialog.dismiss()
  }

  private fun onUserSelected(event: Any?) {
    val user = event as SocialUser
    val thiz = target as SearchUserDialog

    // The search dialog closes before the profile opens. The current user's id is passed alongside
    // the selected user.
    thiz.dismiss()
    val fragment = arg as SocialProfileFragment
    fragment.navigation.openUserProfile(
        user,
        fragment.userManagerRepository.currentUserId, true, fragment.viewModel.feedType
    )
  }

  private fun onImageUploadClicked(event: Any?) {
    val binding = target as LoginBinding
    val editText = binding.editText
    val text = editText.text

    val thiz = binding.root

    // Blank input, such as "  ", shows one toast. A missing signed-in user in the "social"
    // FirebaseApp shows another, and no request is made in either case.
    if (!text.isNullOrBlank()) {
      val user = FirebaseAuth.getInstance(FirebaseApp.getInstance("social")).currentUser
      if (user != null) {
        // The button is disabled and progress is shown before the lookup starts. Nothing in this
        // method re-enables the button.
        binding.button.isEnabled = false
        val content = editText.text.toString()
        val viewModel = arg as LoginFragment
        viewModel.setProgressVisible(true)

        // The typed text is used as the document id. The result, with the binding, fragment, user
        // and text, goes to LoginCompleteListener.
        com.bumptech.glide.c_2.m().document(content).get(Source.DEFAULT)
            .addOnCompleteListener(LoginCompleteListener(
                binding, viewModel,
                user, content
            ))
      } else {
        Toast.makeText(thiz.context, 2131951956, Toast.LENGTH_LONG).show()
      }
    } else {
      Toast.makeText(thiz.context, 2131952860, Toast.LENGTH_LONG).show()
    }
  }


  private fun onGoogleSignInClicked(event: Any?) {
    val thiz = target as LoginFragment
    // Progress is shown before the sign-in intent is launched through the launcher held in arg.
    thiz.setProgressVisible(true)

    val signInIntent = thiz.googleClient.signInIntent
    val launcher = arg as ActivityResultLauncher<Intent>
    launcher.launch(signInIntent)
  }

  private fun onCategoryPostClicked(event: Any?) {
    val context = (target as ImagePostViewHolder).imageView.context
    val post = arg as CategoryPost

    // The string passed along is "post_" followed by the post id, for example "post_42". The value
    // returned here is handed to get.
    val key = com.bumptech.glide.c_2.k(context, "post_${post.id}"
    )

    // Only a success listener is attached, so a failed read triggers no callback here.
    com.bumptech.glide.c_2.l().document(post.id).get(key
    ).addOnSuccessListener(TaskSuccessListener(1, PostLoadedCallback(1)))
  }

  private fun onCategoryPostsLoaded(event: Any?) {
    val posts = (event as QuerySnapshot).documents
    val category = arg as SocialCategory
    val list = ArrayList<CategoryPost>()
    for (document in posts) {
      val categoryPost = CategoryPost().also {
        it.categoryId = category.id
        // Missing id, imageUrl or userId become empty strings and a missing timestamp becomes 0.
        // The other fields stay null when absent.
        it.id = document.getString("id").orEmpty()
        it.displayTemperature = document.getLong("displayTemperature")?.toInt()
        it.engCountry = document.getString("engCountry")
        it.engLocality = document.getString("engLocality")
        it.imageDimensionRatio = document.getString("imageDimensionRatio")
        it.imageUrl = document.getString("imageUrl").orEmpty()
        it.timestamp = document.getLong("timestamp") ?: 0L
        it.userId = document.getString("userId").orEmpty()
      }
      list.add(categoryPost)
    }

    if (list.size > 1) {
      list.sortWith(SortComparator(24))
    }

    val thiz = target as CategoryItemAdapter
    // Each call appends a new CategoryItem, so loading the same category twice adds it twice.
    thiz.items.add(CategoryItem(
        category,
        ContentListAdapter(
            thiz.context, list, thiz.settings))
    )

    // The list is resorted with sortKey after each insert and fully refreshed, since the new
    // item's final position is known only after sorting.
    thiz.items.sortWith(thiz.sortKey)
    thiz.notifyDataSetChanged()
  }

  private fun onSocialUserPicked(event: Any?) {
    val user = event as SocialUser
    val thiz = target as UserSearchRequestEvent
    val fragment = arg as ExploreFragment

    // The result callback runs before navigation, and the profile opens with the current user's
    // id.
    thiz.onResultClick?.invoke()
    fragment.navigation.openUserProfile(
        user,
        fragment.userManagerRepository.currentUserId, true,
        fragment.viewModel.feedType
    )
  }
}
