/*
 * An empty interface with no members, usable only as a type tag.
 */
package metadata.reflect.jvm.impl.descriptors.markers;

public interface DescriptorMarker {}
