/*
 * Shared stateless instance for copying one path; copy2 reports CONTINUE whether it copied or
 * skipped, and any failure, checked exceptions included, propagates unchanged.
 */
package melnovio.tenacity.files;

import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

import kotlin.io.path.CopyActionResult;

/**
 * CopyAction 默认复制动作：源是目录且目标已是目录时跳过，否则按链接选项复制。
 */
public final class CopyAction implements CopyActionHandler {
    public static final CopyAction instance = new CopyAction();

    @Override
    public CopyActionResult copy2(Path source, Path target, boolean followLinks) {
        try {
            Intrinsics.checkParameterIsNotNull(source, "<this>");
            Intrinsics.checkParameterIsNotNull(target, "target");

            LinkOption[] sourceLinkOptions = LinkOptionResolver.instance.toLinkOptions(followLinks);
            // The target is always checked without following links, so a symlink to a directory at
            // the target does not count as a directory and the copy is attempted.
            if (!Files.isDirectory(source, Arrays.copyOf(sourceLinkOptions, sourceLinkOptions.length))
                    || !Files.isDirectory(target, Arrays.copyOf(new LinkOption[]{LinkOption.NOFOLLOW_LINKS}, 1))) {
                CopyOption[] copyOptions = Arrays.copyOf(sourceLinkOptions, sourceLinkOptions.length);
                // Without REPLACE_EXISTING, Files.copy fails if the target exists, and a directory
                // source yields only an empty directory.
                Intrinsics.checkNotNullExpressionValue(Files.copy(source, target, Arrays.copyOf(copyOptions, copyOptions.length)), "copy(this, target, *options)");
            }

            return CopyActionResult.CONTINUE;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // 原样抛出受检异常，接口方法未声明 IOException
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
