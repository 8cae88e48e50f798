/*
 * Joins Kotlin reflection's callable-member and deserialized-member descriptor contracts into one
 * type, adding no members of its own.
 */
package metadata.reflect.jvm.impl.descriptors.deserialized.members.callable;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedMemberDescriptor;

public interface DeserializedCallable extends CallableMemberDescriptor, DeserializedMemberDescriptor {
}
