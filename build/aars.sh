#!/usr/bin/env bash
# Build step run by the pom in generate-sources (Maven puts no AAR on a class path, and aapt has no
# Maven plugin). Arguments: the target folder and Debian's framework-res.apk.
# 1. Unzips classes.jar and libs/*.jar of each AAR that Maven copied to target/aars into
#    target/classes (test-scope androidx AARs into target/test-classes).
# 2. Runs aapt: R.java for com.zenreria.ui and each library package with resources, and the
#    resource apk that Robolectric loads; writes Robolectric's test_config.properties.
# 3. Writes the hosts file that points every fake host of the app at this machine, and the
#    certificate of the backend stand-in, whose SAN names each of those hosts.
# Each part is skipped when its inputs have not changed, so javac does not recompile everything.
set -euo pipefail
target=$(realpath "$1"); fwres=$2; root=$(pwd)
aars=$target/aars; work=$target/aar-unpacked; stamp=$target/aapt.stamp
mkdir -p "$target/classes" "$target/test-classes" "$work"

changed() { [ ! -e "$stamp" ] || [ -n "$(find "$@" -newer "$stamp" -print -quit 2>/dev/null)" ]; }

if changed "$aars" src/main/res src/main/AndroidManifest.xml src/main/assets build/aars.sh; then
  resdirs=(-S src/main/res); pkgs=()
  for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar); dir=$work/$name
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    out=$target/classes; case $name in androidx.*) out=$target/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$out" -x "META-INF/*" >/dev/null 2>&1 || true
    done
    [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
  assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
  extra=$(IFS=:; echo "${pkgs[*]}")
  mkdir -p "$target/generated-sources/r"
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${resdirs[@]}" "${assets[@]}" \
    -I "$fwres" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    ${extra:+--extra-packages "$extra"}
  touch "$stamp"
fi

conf=$target/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$conf")"
cat > "$conf" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.zenreria.ui
PROPS

# Every host that the main version's code names, and the fake hosts of the stand-ins.
hosts=$( (grep -rhoE 'https?://[a-zA-Z0-9.-]+\.[a-z]+' src/main/java/com/zenreria/ui; \
  grep -rhoE 'https?://[a-zA-Z0-9.-]+\.example' stubs || true) 2>/dev/null | sed -E 's#https?://##' | sort -u | tr '\n' ' ')
hosts="$hosts uc.qbox.me upload.qiniup.com up.qiniup.com"
printf '127.0.0.1 localhost %s %s\n' "$(hostname)" "$hosts" > "$target/hosts.new"
if ! cmp -s "$target/hosts.new" "$target/hosts" || [ ! -f "$target/stub-server.jks" ]; then
  mv "$target/hosts.new" "$target/hosts"
  san=$(for h in localhost $hosts; do printf 'DNS:%s,' "$h"; done)IP:127.0.0.1
  rm -f "$target/stub-server.jks"
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext "SAN=$san" -keystore "$target/stub-server.jks" -storepass changeit -keypass changeit \
    -storetype JKS >/dev/null 2>&1
  rm -f "$target/stub-trust.jks"
  keytool -exportcert -alias stub -keystore "$target/stub-server.jks" -storepass changeit \
    2>/dev/null | keytool -importcert -noprompt -alias stub -keystore "$target/stub-trust.jks" \
      -storepass changeit -storetype JKS >/dev/null 2>&1
fi
rm -f "$target/hosts.new"
