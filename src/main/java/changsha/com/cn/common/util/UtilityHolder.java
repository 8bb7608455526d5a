/*
 * Declares an empty final class with no fields or methods.
 */
package changsha.com.cn.common.util;

public final class UtilityHolder {
}
