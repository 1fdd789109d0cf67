/*
 * Groups a timestamped id with a category list, a map of post lists and a map of id lists.
 */
package mobi.cylerix.photoweather.features.social.model

class CategorySnapshot {

    var timestamp: Long = 0
    var id: String = ""
    var categories: ArrayList<SocialCategory> = ArrayList()
    var posts: HashMap<String, List<CategoryPost>> = HashMap()
    var categoriesToPosts: HashMap<String, ArrayList<String>> = HashMap()
}
