/*
 * Adds no members; it only re-exposes Kotlin reflection's ClassDescriptor contract under another
 * type name.
 */
package app.oaid.descriptor.core;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;

public interface ClassDescriptorHolder extends ClassDescriptor {}
