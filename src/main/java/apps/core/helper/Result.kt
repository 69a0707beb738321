/*
 * Represents an outcome as success carrying data, an error message, or loading.
 */
package apps.core.helper

sealed class Result {

    data class Success<out T>(val data: T) : Result()

    data class Error(val errorMessage: String) : Result()

    object Loading : Result()

}
