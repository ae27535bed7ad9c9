#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin copied every
# AAR dependency to target/aars. Needs Debian's packages aapt and android-framework-res.
#  1. unzips each AAR's classes.jar and libs/*.jar into target/classes (on every class path from there)
#  2. aapt v1 compiles app + library res/ into target/android/resources.ap_ and writes R.java for the
#     app package and every library package (same ids) into target/generated-sources/aapt
#  3. writes com/android/tools/test_config.properties, which Robolectric reads from the class path
# Before that it lays the sources to compile in target/src: src/main/java and stubs/, less the files named
# by the patterns in $1 (the pom's source.excludes: view bindings whose view classes no package serves).
set -euo pipefail
cd "$(dirname "$0")"
APP_PKG=za.co.immedia.alchemy          # manifest package: R class
APP_ID=com.zalralor.app_104895         # application id (aapt --rename-manifest-package)
EXTRA_PKGS=com.zalralor.app_104895     # more R classes of the app itself (':'-separated)
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk   # API 29
rm -rf "$T/aar" "$T/generated-sources/aapt" "$T/android" "$T/src"
# and the app's classes of the last build: kapt's Dagger finds its earlier …_MembersInjector/…_Factory there and
# doesn't write them again, while the compiler plugin deletes the classes its last run made (a warm build then fails)
rm -rf "$T/classes/za" "$T/classes/com/zalralor"
mkdir -p "$T/src"
cp -r src/main/java/. stubs/. "$T/src/"
set -f; PATTERNS=(${1:-}); set +f
shopt -s globstar nullglob
for p in "${PATTERNS[@]}"; do
  files=("$T"/src/$p)
  [ ${#files[@]} -gt 0 ] || echo "source.excludes: $p matches no file" >&2
  rm -f -- "${files[@]}"
done
shopt -u globstar nullglob
mkdir -p "$T/aar" "$T/classes/com/android/tools" "$T/generated-sources/aapt" "$T/android"

S=() P=$EXTRA_PKGS
for f in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -s "$d/R.txt" ] && P+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done

# aapt2-only syntax in AAR values: <id name=".."/> and format= on android: attrs inside styleables
sed -i -E -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
          -e 's#<dimen name="([^"]*)">([-0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
          "$T"/aar/*/res/values*/*.xml
# ... and <macro> (material >= 1.7): expand each @macro/x reference, drop the definitions
grep -ho '<macro name="[^"]*">[^<]*</macro>' "$T"/aar/*/res/values*/*.xml \
  | sed -E 's%<macro name="([^"]*)">([^<]*)</macro>%s|@macro/\1(["<])|\2\\1|g%' > "$T/android/macros.sed" || true
grep -rlE '@macro/|<macro ' "$T"/aar/*/res | xargs -r sed -i -E -f "$T/android/macros.sed" -e '/<macro /d'
# ... and forward references to ids declared later in the same layout
grep -rl '"@id/' "$T"/aar/*/res | xargs -r sed -i 's#"@id/#"@+id/#g'

# public framework resources of API 30-35 (android:lStar, @android:color/system_*...) with their real
# ids, as a second "android" package next to the API 29 framework-res
aapt package -f -x -M android-ext/AndroidManifest.xml -S android-ext/res -F "$T/android/android-ext.apk"

# merged manifest = the app's, plus the androidx.startup initializers that library manifests register
# (ProcessLifecycleOwner, emoji2, profileinstaller); nothing else of theirs is merged
META=$(cat "$T"/aar/*/AndroidManifest.xml | tr '\n' ' ' | grep -o '<meta-data[^>]*android:value="androidx.startup"[^>]*>' \
  | grep -o 'android:name="[^"]*"' | sort -u | sed 's#.*#<meta-data &  android:value="androidx.startup"/>#' | tr -d '\n') || true
[ -n "$META" ] && META="<provider android:name=\"androidx.startup.InitializationProvider\" android:authorities=\"$APP_ID.androidx-startup\" android:exported=\"false\">$META</provider>"
# the package attribute becomes the application id; relative class names keep the R package
sed -e "s/\${applicationId}/$APP_ID/g" -e "s#</application>#$META</application>#" \
    -e "s#android:name=\"\.#android:name=\"$APP_PKG.#g" -e "s#package=\"$APP_PKG\"#package=\"$APP_ID\"#" \
    src/main/AndroidManifest.xml > "$T/android/AndroidManifest.xml"
# assets: the app's and the libraries' (e.g. libphonenumber's metadata) in one folder, as aapt takes one
rm -rf "$T/android/assets"; mkdir -p "$T/android/assets"
for a in src/main/assets "$T"/aar/*/assets; do [ -d "$a" ] && cp -r "$a/." "$T/android/assets/"; done
ASSETS=(-A "$T/android/assets")
aapt package -f -m --auto-add-overlay -M "$T/android/AndroidManifest.xml" -S src/main/res "${S[@]}" "${ASSETS[@]}" \
  -I "$FW" -I "$T/android/android-ext.apk" --extra-packages "$P" --custom-package "$APP_PKG" \
  -J "$T/generated-sources/aapt" -F "$T/android/resources.ap_" > "$T/android/aapt.log" 2>&1 \
  || { grep -v 'ResourceType W\|Package not found' "$T/android/aapt.log" >&2; exit 1; }

cat > "$T/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$T/android/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_custom_package=$APP_PKG
EOF
