/*
 * Holds a mutable major.minor.patch version that can be parsed from text and sorted. parse creates
 * a 0.0.0 instance and fills it through set. set takes the first run of digits it finds anywhere
 * in the string, with up to two dot-separated parts after it.
 */
package asset

import java.text.ParseException

open class SemVersion : Comparable<SemVersion> {
    var major: Int = 0
    var minor: Int = 0
    var patch: Int = 0

    @Throws(ParseException::class)
    fun set(version: String) {
        val matchResult = REGEX.find(version, 0)
            ?: throw ParseException("Version string \"$version\" is not in SemVersion Format", 0)

        val groupValues = matchResult.groupValues
        val major_: String = groupValues[1]
        val minor_: String = groupValues[2]
        val patch_: String = groupValues[3]

        // A missing part comes out as an empty string and becomes 0, and so does a group too long
        // for an Int. For example, "v2.5-beta" gives 2.5.0.
        major = major_.toIntOrNull() ?: 0
        minor = minor_.toIntOrNull() ?: 0
        patch = patch_.toIntOrNull() ?: 0
    }


    constructor(major: Int = 0, minor: Int = 0, patch: Int = 0) {
        this.major = major
        this.minor = minor
        this.patch = patch
    }

    /**
     * Compares major first, then minor, then patch, and returns only -1, 0 or 1. For example,
     * 1.10.0 against 1.9.5 returns 1, because minor 10 is greater than 9.
     */
    override operator fun compareTo(other: SemVersion): Int {
        if (major == other.major) {
            if (minor == other.minor) {
                if (patch == other.patch) {
                    return 0
                } else if (patch < other.patch) {
                    return -1
                }

                return 1
            } else if (minor < other.minor) {
                return -1
            }

            return 1
        } else if (major < other.major) {
            return -1
        }

        return 1
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (javaClass != other?.javaClass)
            return false
        other as SemVersion

        if (major != other.major) {
            return false
        }
        if (minor != other.minor) {
            return false
        }
        if (patch != other.patch) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = major.hashCode()
        result = 31 * result + minor.hashCode()
        result = 31 * result + patch.hashCode()
        return result
    }

    override fun toString(): String {
        return "$major.$minor.$patch"
    }

    companion object {

        /**
         * The dots are optional, so an undotted run such as 123 is taken whole as major 123, with
         * minor and patch left at 0.
         */
        private val REGEX = Regex("([0-9]+)[.]?([0-9]*)[.]?([0-9]*)")


        @JvmStatic
        @Throws(ParseException::class)
        fun parse(version: String): SemVersion {

            return SemVersion(0, 0, 0).apply {
                set(version)
            }
        }
    }
}
