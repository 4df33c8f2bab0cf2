#include <jni.h>

/* ErPaoShouActivity.GetEPSignature(): fetches the APK's signature through the activity's own getSignature() */
JNIEXPORT void JNICALL Java_com_alvoria_erpaoshou_ErPaoShouActivity_GetEPSignature(JNIEnv *env, jobject activity)
{
	jclass cls = (*env)->GetObjectClass(env, activity);
	jmethodID getSignature = (*env)->GetMethodID(env, cls, "getSignature", "()Ljava/lang/String;");
	jobject signature = (*env)->CallObjectMethod(env, activity, getSignature);
	(*env)->DeleteLocalRef(env, signature);
	(*env)->DeleteLocalRef(env, cls);
}
