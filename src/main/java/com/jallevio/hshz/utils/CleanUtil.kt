package com.jallevio.hshz.utils

import java.io.File
import java.math.BigDecimal

/**
 * 缓存大小
 */
object CleanUtil {

    /**
     * Total bytes of the files under folder, walking sub folders. A folder that cannot be listed
     * throws (NullPointerException), so callers wrap this in try.
     */
    @Throws(Exception::class)
    fun getFolderSize(folder: File): Long {
        var size = 0L
        for (file in folder.listFiles()!!) {
            size += if (file.isDirectory) getFolderSize(file) else file.length()
        }
        return size
    }

    /**
     * 格式化大小：1536 -> "1.50KB"，不足 1KB 显示字节数，如 "0B"
     */
    fun getFormatSize(size: Long): String {
        val units = arrayOf("KB", "MB", "GB", "TB")
        if (size < 1024) {
            return "${size}B"
        }
        var value = size / 1024.0
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit]
    }
}
