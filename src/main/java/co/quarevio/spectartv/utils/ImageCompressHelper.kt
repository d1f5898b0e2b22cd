/*
 * Builds thumbnail, cover, poster and EPG image URLs by appending fixed path segments to a base
 * URL; the ids are not escaped, and a null baseUrl or id is inserted as the text null by the
 * string template.
 */
package co.quarevio.spectartv.utils

object ImageCompressHelper {

	const val SIZE_PLACEHOLDER = "{size}"

	/**
	 * Leaves SIZE_PLACEHOLDER in the URL, directly after baseUrl with no slash, for the caller to
	 * replace; videoId wins over epgProgramId, and with neither the result is empty.
	 */
	fun getImageByVideoId(baseUrl: String?, videoId: String? = null, epgProgramId: String? = null): String {
		return if (videoId != null){
			"$baseUrl$SIZE_PLACEHOLDER/format/thumbnail/video_id/$videoId/img_compression/60"
		} else if (epgProgramId != null){
			"$baseUrl$SIZE_PLACEHOLDER/format/thumbnail/epg_program_id/$epgProgramId/img_compression/60"
		} else {
			""
		}
	}

	/**
	 * For example, baseUrl B and vodId 42 give
	 * B/tasks/thumbnail_fix/width/300/height/198/format/thumbnail/video_id/42/img_compression/80.
	 */
	fun getVodImage(baseUrl: String?, vodId: String): String {
		return "$baseUrl/tasks/thumbnail_fix/width/300/height/198/format/thumbnail/video_id/$vodId/img_compression/80"
	}

	fun getVodBigImage(baseUrl: String?, vodId: String): String {
		return "$baseUrl/tasks/thumbnail_fix/width/330/height/187/format/thumbnail/video_id/$vodId/img_compression/80"
	}

	fun getVodCoverImage(baseUrl: String?, vodId: String): String {
		return "$baseUrl/tasks/thumbnail_fix/width/198/height/300/format/cover/video_id/$vodId/img_compression/80"
	}

	fun getVodCoverTabletImage(baseUrl: String?, vodId: String): String {
		return "$baseUrl/tasks/thumbnail_fix/width/330/height/500/format/cover/video_id/$vodId/img_compression/80"
	}

	/**
	 * This builder and the two header builders add no img_compression segment.
	 */
	fun getShowAllCoverTabletImage(baseUrl: String?, vodId: String): String {
		return "$baseUrl/tasks/thumbnail_fix/width/475/height/720/format/cover/video_id/$vodId"
	}

	fun getHeaderVodImage(baseUrl: String?, vodId: String): String {
		return "$baseUrl/tasks/thumbnail_fix/width/512/height/287/format/poster/video_id/$vodId"
	}

	fun getHeaderTabletVodImage(baseUrl: String?, vodId: String): String {
		return "$baseUrl/tasks/thumbnail_fix/width/720/height/403/format/poster/video_id/$vodId"
	}

	fun getCatalogUrl(baseUrl: String?, catalogId: String?): String {
		return "$baseUrl/tasks/thumbnail_fix/width/512/height/289/format/thumbnail/category_id/$catalogId"
	}

	fun getLinearUrl(baseUrl: String?, channelId: String?): String {
		return "$baseUrl/tasks/thumbnail_fix/width/384/height/216/format/thumbnail/video_id/$channelId/type/linear_current_screenshot"
	}

	fun getChannelUrl(baseUrl: String?, channelId: String?): String {
		return "$baseUrl/format/thumbnail/video_id/$channelId"
	}

	fun getEpgUrl(baseUrl: String?, programId: String?): String {
		return "$baseUrl/tasks/thumbnail_fit/width/512/height/289/epg_program_id/$programId"
	}

	/**
	 * A computed property, yet it returns the same fixed segment on every read; nothing in this
	 * object appends it to a URL.
	 */
	val paddingString: String get() {
		return "/padding_color/100"
	}

}
