#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of the AARs that Maven copied to target/aar
# on the class path (target/classes) and makes R and the resource package with Debian's aapt.
set -euo pipefail
base=${1:-$(pwd)}
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
res_args=(-S "$base/src/main/res")
packages=()
mkdir -p "$target/classes" "$target/generated-sources/r"
for aar in "$target"/aar/*.aar; do
  dir=$target/aar-unpacked/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$target/classes" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]
  fi
  if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
# The stand-in server's TLS key for the https hosts the code names, and a trust store holding its
# certificate, which the test and start JVMs use (-Djavax.net.ssl.trustStore).
if [ ! -f "$target/standin-trust.jks" ]; then
  san=$(awk '/^127\.0\.0\.1/ {printf "%sdns:%s", (n++ ? "," : ""), $2}' "$base/stubs/hosts")
  keytool -genkeypair -noprompt -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=stand-in" -ext "SAN=$san" -keystore "$target/standin.jks" -storetype JKS \
    -storepass changeit -keypass changeit
  keytool -exportcert -noprompt -alias standin -keystore "$target/standin.jks" -storepass changeit \
    -file "$target/standin.cer"
  keytool -importcert -noprompt -alias standin -file "$target/standin.cer" \
    -keystore "$target/standin-trust.jks" -storetype JKS -storepass changeit
fi
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
# Robolectric reads the app's manifest, resources and R package from this file on the class path.
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.sky.mopovipandroid
PROPS
