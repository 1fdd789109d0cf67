/*
 * Handles the response to a report upload by deleting the file of every report in validReports.
 * Deletion happens only when response.c is null and response.d has a true "success" field. type
 * picks how failures are handled. Type 0 runs under ReportUploader's CrashGuard and ignores
 * JSONException. Any other type ignores only JSONException.
 */
package app.diagnostics

import com.facebook.F_2
import com.facebook.z_2
import crashguard.CrashGuard
import org.json.JSONException
import reports.ReportEntry
import app.data.Checks

class ReportUploadCallback(
    val validReports: List<ReportEntry>,
    val type: Int
) : z_2 {

    override fun a(response: F_2) {
        when (type) {
            // Type 0 runs under the crash guard of the report uploader
            0 -> {
                // Returns without deleting anything while CrashGuard flags ReportUploader.
                if (CrashGuard.isCrashing(ReportUploader::class.java)) return
                try {
                    try {
                        if (response.c == null) {
                            response.d?.let { result ->
                                if (result.getBoolean("success")) {
                                    // Files are deleted only after a successful response, and the
                                    // whole list is deleted together.
                                    validReports.forEach { report ->
                                        Checks.deleteReport(report.file)
                                    }
                                }
                            }
                        }
                    } catch (e: JSONException) {
                    }
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(ReportUploader::class.java, e)
                }
            }
            else -> try {
                // Comparing with true makes a null d count as failure, so no deletion happens.
                if (response.c == null && response.d?.getBoolean("success") == true) {
                    validReports.forEach { report ->
                        Checks.deleteReport(report.file)
                    }
                }
            } catch (e: JSONException) {
            }
        }
    }
}
